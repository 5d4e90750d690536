/*
 * Turns BLE events for one OximeterDevice into parser input. On connect it clears the device's
 * callback and device fields, creates a new SPO2Data and starts a fresh PacketParser; on
 * disconnect it stops that parser. Service discovery subscribes to the oximeter characteristic.
 * Each notification stores the app callback and device, then feeds its bytes to the parser in full
 * 10-byte blocks.
 */
package ble.oximeter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.meldarix.api.BleDeviceCallback;
import com.meldarix.api.BleManagerCallback;
import com.meldarix.api.SPO2Data;

import java.util.List;

public class DeviceCallback implements BleDeviceCallback.bleDeviceCallback {

	public final OximeterDevice oximeterDevice;
	
	public DeviceCallback(OximeterDevice oximeterDevice) {
		this.oximeterDevice = oximeterDevice;
	}
	
	@Override
	public void onDiscoverDevice(BluetoothDevice device, int rssi,
			byte[] scanRecord) {
	}

	@Override
	public void onConnectDevice(BluetoothDevice device) {
		Log.d(OximeterDevice.getTag(), "onConnectDevice ");
		// With bleCallback null, the listener keeps updating spo2Data but delivers nothing until a
		// notification stores a callback again.
		oximeterDevice.bleCallback = null;
		oximeterDevice.device = null;
		oximeterDevice.spo2Data = new SPO2Data();
		oximeterDevice.parser = new PacketParser(new OximeterParserListener(this, device));
		oximeterDevice.parser.start();
	}

	@Override
	public void onDisconnectDevice(BluetoothDevice device) {
		Log.d(OximeterDevice.getTag(), "onDisconnectDevice ");
		if(oximeterDevice.parser != null)
			oximeterDevice.parser.stop();
	}

	@Override
	public void onDiscoverCharacteristicsForService(BluetoothGatt bleGatt,
			BluetoothDevice device, List<BluetoothGattService> gattServices) {
		for (BluetoothGattService service : gattServices) {
			if (!OximeterDevice.SERVICE_UUID.equals(service.getUuid())) {
				continue;
			}
			
			BluetoothGattCharacteristic gattCharacteristic = service
					.getCharacteristic(OximeterDevice.CHARACTERISTIC_UUID);
			// The descriptor write below is attempted only when this local subscription succeeds.
			boolean isEnableNotification = bleGatt
					.setCharacteristicNotification(gattCharacteristic, true);
			if (isEnableNotification) {

				BluetoothGattDescriptor descriptor = gattCharacteristic
						.getDescriptor(OximeterDevice.DESCRIPTOR_UUID);
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				bleGatt.writeDescriptor(descriptor);
			}

			// Only the first service with the oximeter UUID is handled, whether or not subscribing
			// succeeded.
			break;
		}
	}

	@Override
	public void onUpdateValueForCharacteristic(BluetoothGatt bleGatt,
			BluetoothDevice device,
			BluetoothGattCharacteristic gattCharacteristic,
			BleManagerCallback bleCallback) {
		oximeterDevice.bleCallback = bleCallback;
		oximeterDevice.device = device;
		byte[] d = gattCharacteristic.getValue();
		// Bytes past a 10-byte boundary wait for the next notification: a 7-byte value then a
		// 5-byte value feed once, on the second value's third byte, leaving 2 bytes behind.
		for(byte b : d){
			oximeterDevice.buffer[oximeterDevice.bufferIndex] = b;
			oximeterDevice.bufferIndex++;
			if(oximeterDevice.bufferIndex == oximeterDevice.buffer.length){
				// feed copies every byte into the parser queue before returning, so the array can
				// be refilled at once.
				oximeterDevice.parser.feed(oximeterDevice.buffer);
				oximeterDevice.bufferIndex = 0;
			}
		}
	}

	@Override
	public void onReceiveCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, BluetoothDevice device) {
		gatt.readCharacteristic(characteristic);
	}

	@Override
	public void onReceiveDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, BluetoothDevice device) {
	}

}
