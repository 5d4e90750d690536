package ble.thermometer;

import com.meldarix.api.BleDevice;

import java.util.UUID;

public class BhDevice extends TemperatureDevice{

	public BhDevice(){
		super();
		// Set after field initializers; device is built below, so it gets this UUID too.
		serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
		device = new BleDevice(BH_DEVICE_NAME, serviceUuid.toString(), deviceCallback);
	}
	public BleDevice device;
}
