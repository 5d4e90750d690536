/*
 * Variant that also registers a second BleDevice under another scan name, reusing the inherited
 * callback and service UUID.
 */
package app.pressure;

import com.meldarix.api.BleDevice;

/**
 * Blood pressure meter
 */

public class BloodPressureMeter885B extends BloodPressureMeter {
    public static String deviceName = "GSH_885B";
    public BleDevice bleDevice2;

    public BloodPressureMeter885B() {
        bleDevice2 = new BleDevice(deviceName, serviceUuid.toString(), gattCallback);
    }
}
