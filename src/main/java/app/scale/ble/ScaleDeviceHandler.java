/*
 * Holds one scale connection's setup: the service, characteristic and descriptor UUIDs, the user
 * profile used for the body-composition math, and a Handler for delayed tasks. The constructor
 * creates a ScaleCallback bound to this object and registers a BleDevice under deviceName with the
 * service UUID. Private GATT helpers read the manufacturer name, write the client configuration
 * descriptor and write the one-byte start command. Static wrappers expose these helpers and the
 * fields to ScaleCallback and the posted tasks.
 */
package app.scale.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;

import com.meldarix.api.BleDevice;
import com.meldarix.api.BleDeviceCallback;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class ScaleDeviceHandler {

	public static String TAG = "WS0202B00000000BleDevice";
	public BleDeviceCallback.bleDeviceCallback callback;
	public static String deviceName = "0202B 00000000";
	public static final UUID SERVICE_UUID = UUID
			.fromString("000078a2-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID
			.fromString("00008a21-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE_CHARACTERISTIC_UUID = UUID
			.fromString("00008a81-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final UUID DEVICE_INFO_SERVICE_UUID = UUID
			.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID MANUFACTURER_NAME_UUID = UUID
			.fromString("00002a29-0000-1000-8000-00805f9b34fb");

	public BleDevice bleDevice;

	/**
	 * Bound to the Looper of the thread that constructs this object, so that thread must have a
	 * Looper; every posted task runs there.
	 */
	public Handler mainHandler = new Handler();

	/**
	 * age, gender and height are read again for each packet, so a setUserInfo call takes effect on
	 * the next measurement.
	 */
	public int age = 35; // default age
	public int gender = 1;
	public double height = 170; // default height

	public void setUserInfo(int gender, int age, double height) {
		this.gender = gender;
		this.age = age;
		this.height = height;
	}

	public ScaleDeviceHandler() {
		super();
		// Must come before the BleDevice below, which receives this callback; ExtendedScaleDevice
		// reuses the same instance.
		callback = new ScaleCallback(this);

		bleDevice = new BleDevice(deviceName, SERVICE_UUID.toString(), callback);
	}

	private void sendStartCommand(BluetoothGatt gatt) {
		// A single byte 0x02 goes to the write characteristic of the scale service.
		byte[] bytCmd = new byte[] { 0x02 };
		writeCommand(gatt, bytCmd);
	}

	private void readManufacturerName(BluetoothGatt gatt) {
		List<BluetoothGattService> gattServices = gatt.getServices();

		// Only the first device information service found is read; without one, no read is
		// requested.
		for (BluetoothGattService gattService : gattServices) {

			if (DEVICE_INFO_SERVICE_UUID.equals(gattService.getUuid())) {

				BluetoothGattCharacteristic chari = gattService
						.getCharacteristic(MANUFACTURER_NAME_UUID);
				gatt.readCharacteristic(chari);
				break;
			}

		}
	}

	private void writeCommand(BluetoothGatt gatt, byte[] bytCmd) {

		List<BluetoothGattService> gattServices = gatt.getServices();
		for (BluetoothGattService gattService : gattServices) {

			if (!(SERVICE_UUID.equals(gattService.getUuid()))) {
				continue;
			}

			// setValue stores the bytes on the characteristic object, and writeCharacteristic then
			// sends them; only the first scale service found is used.
			final BluetoothGattCharacteristic charC = gattService
					.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
			charC.setValue(bytCmd);
			gatt.writeCharacteristic(charC);
			Log.d(TAG, "writeCommand " + bytCmd);
			break;
		}
	}

	private void enableNotification(BluetoothGatt gatt) {

		List<BluetoothGattService> gattServices = gatt.getServices();
		for (BluetoothGattService gattService : gattServices) {

			if (!(SERVICE_UUID.equals(gattService.getUuid()))) {
				continue;
			}
			final BluetoothGattCharacteristic charC = gattService
					.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);

			// The local flag alone does not make the scale send. The descriptor write below
			// switches it on at the device side, here using the indication value.
			if (gatt.setCharacteristicNotification(charC, true)) {
				Log.d(TAG, "setCharacteristicNotification ");
				BluetoothGattDescriptor descriptor = charC
						.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			}
			// Leaves after the first scale service even when the local enable call returns false.
			break;
		}
	}

	public static String getTAG() {
		return TAG;
	}

	/**
	 * These static wrappers let ScaleCallback and the tasks reach the private helpers and fields
	 * of a given instance.
	 */
	public static void enableNotificationOf(ScaleDeviceHandler scaleDeviceHandler,
			BluetoothGatt gatt) {

		scaleDeviceHandler.enableNotification(gatt);

	}

	public static void readManufacturerNameOf(ScaleDeviceHandler scaleDeviceHandler,
			BluetoothGatt gatt) {

		scaleDeviceHandler.readManufacturerName(gatt);

	}

	public static Handler getMainHandler(
			ScaleDeviceHandler scaleDeviceHandler) {
		return scaleDeviceHandler.mainHandler;
	}

	public static void sendStartCommandOf(
			ScaleDeviceHandler scaleDeviceHandler, BluetoothGatt gatt) {

		scaleDeviceHandler.sendStartCommand(gatt);

	}

	public static UUID getNotifyCharacteristicUuid() {
		return NOTIFY_CHARACTERISTIC_UUID;
	}

	public static double getHeight(ScaleDeviceHandler scaleDeviceHandler) {

		return scaleDeviceHandler.height;
	}

	public static int getAge(ScaleDeviceHandler scaleDeviceHandler) {
		return scaleDeviceHandler.age;
	}

	public static int getGender(ScaleDeviceHandler scaleDeviceHandler) {

		return scaleDeviceHandler.gender;
	}

	public static UUID getManufacturerNameUuid() {
		return MANUFACTURER_NAME_UUID;
	}

}
