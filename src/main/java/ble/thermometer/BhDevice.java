package ble.thermometer;

import com.meldarix.api.BleDevice;

import java.util.UUID;

public class BhDevice extends TemperatureDevice{

	public BhDevice(){
		super();
		// Set after field initializers; only the callback's service check sees this UUID.
		serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	}
	// Initialized before the constructor body runs, so it still sees the default service UUID.
	public BleDevice device = new BleDevice(BH_DEVICE_NAME, serviceUuid.toString(), deviceCallback);
}
