/*
 * Base BLE handler for thermometers. The constructor builds one anonymous callback for the
 * instance and registers it under the name GSH BH with the current serviceUuid. Discovering a
 * device calls onReset, and service discovery subscribes to indications on the temperature
 * characteristic. Each update decodes temperature, a probe flag, minute and second into
 * TemperatureData. That data is passed to dispatchData, which subclasses override to filter
 * readings before the app callback sees them.
 */
package ble.thermometer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.meldarix.api.BleDevice;
import com.meldarix.api.BleDeviceCallback;
import com.meldarix.api.BleManagerCallback;
import com.meldarix.api.TemperatureData;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class TemperatureDevice {
	public static String TAG = "TPTrulyBleDevice";
	public static String BH_DEVICE_NAME = "GSH BH";
  public static final UUID TEMPERATURE_CHARACTERISTIC_UUID = UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb");
	public static final UUID CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Not final, so a subclass constructor can replace it; service discovery compares against
	 * whatever value it holds at that time.
	 */
	public UUID serviceUuid = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
	public BleDeviceCallback.bleDeviceCallback deviceCallback;
	public BleDevice bleDevice;


    public static String getTag()
    {
        return TAG;
    }

    public static UUID getTemperatureCharacteristicUuid()
    {
        return  TEMPERATURE_CHARACTERISTIC_UUID;
    }

    public static UUID getDescriptorUuid()
    {
        return  CCC_DESCRIPTOR_UUID;
    }

    /**
     * Hook run on each device discovery; the base does nothing here, while the count filters clear
     * their kept count.
     */
    public void onReset() {}

    /**
     * Subclasses override this to drop readings, and calling super delivers a reading to the app
     * callback.
     */
    public void dispatchData(BleManagerCallback bleCallback, BluetoothDevice device, TemperatureData data){
        bleCallback.doReceiveTemperatureMeasurementData(device, data);
    }

	public TemperatureDevice()
	{
        deviceCallback = new BleDeviceCallback.bleDeviceCallback(){
            @Override
            public void onDiscoverDevice(BluetoothDevice device, int rssi,
                                         byte[] scanRecord) {
                Log.d(getTag(), "onDiscoverDevice " + device.getName() + " RSSI="
                        + rssi);
                // Resetting on discovery makes count filters accept the first reading from a newly
                // found device.
                onReset();
            }

            @Override
            public void onConnectDevice(BluetoothDevice device) {
                Log.d(getTag(), "onConnectDevice ");
            }

            @Override
            public void onDisconnectDevice(BluetoothDevice device) {
                Log.d(getTag(), "onDisconnectDevice ");
            }

            @Override
            public void onDiscoverCharacteristicsForService(BluetoothGatt bleGatt,
                                                            BluetoothDevice device,
                                                            List<BluetoothGattService> gattServices) {

                for (BluetoothGattService service : gattServices) {
                    // Only the first service matching serviceUuid is handled; the break below ends
                    // the loop even if subscribing failed.
                    if (!serviceUuid.equals(service.getUuid())) {
                        continue;
                    }

                    BluetoothGattCharacteristic gattCharacteristic = service.getCharacteristic(getTemperatureCharacteristicUuid());
                    if (bleGatt.setCharacteristicNotification(gattCharacteristic, true)) {

                        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(getDescriptorUuid());
                        // Indication, not notification, is requested through the client
                        // configuration descriptor, unlike the oximeter path.
                        descriptor
							.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
						bleGatt.writeDescriptor(descriptor);
					}

					break;
				}
			}

			@Override
            public void onUpdateValueForCharacteristic(BluetoothGatt bleGatt,
					BluetoothDevice device,
					BluetoothGattCharacteristic gattCharacteristic,
					BleManagerCallback bleCallback) {
                // Updates from any other characteristic are ignored.
                if(getTemperatureCharacteristicUuid().equals(gattCharacteristic.getUuid())){
					byte[] bytes = gattCharacteristic.getValue();
					if(bytes != null){
                        // Bytes 1-3 hold the value, byte 4 its power-of-ten scale.
                        int b0 = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                        int b1 = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                        int b2 = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);

                        int scaleFactor = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                        // Minute and second come from bytes 11 and 12, so the value is expected to
                        // be at least 13 bytes long.
                        int second = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
                        int minute = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);

                        // Little-endian 24-bit value: bytes 0x6A, 0x0E, 0x00 give 106 + 14 * 256 =
                        // 3690.
                        double raw = ((b2 * Math.pow(2, 16)) + (b1 * Math.pow(2, 8)) + b0);
                        // The scale byte is a signed power of ten: 0xFE gives 3690 * 10^-2 = 36.9.
                        double temperatureC = raw * Math.pow(10, (byte) scaleFactor);
                        int count = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                        String bin = Integer.toBinaryString(count);
                        // toBinaryString always yields at least one digit, so the last character
                        // is bit 0 of byte 0, and probe starts true when that bit is clear.
                        String tmp = bin.substring(bin.length()-1);
                        boolean probe = tmp.equals("0");

                        // A set bit 0 still counts as probe below 50, so only a set bit with a
                        // value of 50 or more leaves probe false; 36.9 with bit 0 set gives true.
                        if (!probe && temperatureC < 50)
                        {
                            probe = true;
                        }

                        TemperatureData temperatureData = new TemperatureData(probe, temperatureC, second, minute);

                        // Goes through the overridable hook, so a subclass filter decides whether
                        // this reading reaches the app.
                        dispatchData(bleCallback, device, temperatureData);
					}
				}
			}

			@Override
            public void onReceiveCharacteristicWrite(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic,
					BluetoothDevice device) {
				// After a write completes, the same characteristic is read back.
				gatt.readCharacteristic(characteristic);
			}

			@Override
            public void onReceiveDescriptorWrite(BluetoothGatt gatt,
					BluetoothGattDescriptor descriptor, BluetoothDevice device) {
			}
		};
		
    // Runs before any subclass field initializers, so a subclass that builds its own BleDevice
    // field holds two registrations: this one named GSH BH and its own.
    bleDevice = new BleDevice(BH_DEVICE_NAME, serviceUuid.toString(), deviceCallback);
	}
}
