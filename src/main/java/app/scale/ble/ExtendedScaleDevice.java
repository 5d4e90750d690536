/*
 * Handler variant that also creates a second BleDevice under another device name. It uses the same
 * service UUID and the same ScaleCallback that super() built, so both devices report into one
 * callback.
 */
package app.scale.ble;

import android.annotation.SuppressLint;

import com.meldarix.api.BleDevice;

@SuppressLint("NewApi")
public class ExtendedScaleDevice extends ScaleDeviceHandler {

	public static String variantDeviceName = "0202B-0001";

	public BleDevice variantBleDevice;

	public ExtendedScaleDevice() {
		super();
		variantBleDevice = new BleDevice(variantDeviceName,
				SERVICE_UUID.toString(), callback);
	}


}
