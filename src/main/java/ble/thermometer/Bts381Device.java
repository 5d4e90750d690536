/*
 * Registers a GSH_BTS381 thermometer using the base class's service UUID and callback.
 */
package ble.thermometer;

import com.meldarix.api.BleDevice;

public class Bts381Device extends TemperatureDevice{
    public static String DEVICE_NAME = "GSH_BTS381";
    public BleDevice device = new BleDevice(DEVICE_NAME, serviceUuid.toString(), deviceCallback);
}
