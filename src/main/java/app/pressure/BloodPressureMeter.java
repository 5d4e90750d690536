/*
 * Reads a blood pressure meter over BLE through a BleDevice registered with a scan name, the
 * service UUID and a BloodPressureCallback. On service discovery, the callback enables
 * notifications on the cuff pressure characteristic at once. It then posts CuffNotifyTask on the
 * meter's Handler, which enables indications on the measurement characteristic one second later.
 * Each measurement update is decoded by its flag byte into systolic, diastolic, pulse and a status
 * bit, then logged and passed to the BleManagerCallback as BloodPressureData.
 */
package app.pressure;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;

import com.meldarix.api.BleDevice;
import com.meldarix.api.BleDeviceCallback;
import com.meldarix.api.BleManagerCallback;
import com.meldarix.api.BloodPressureData;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Blood pressure meter
 */
@SuppressLint("NewApi")
public class BloodPressureMeter {
    public static String bleDeviceName = "BPLS802BleDevice";
    public static String scanName = "0802A0";
    public BleDevice bleDevice;
    public static final UUID serviceUuid = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    public static final UUID measurementUuid = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
    public static final UUID cuffPressureUuid = UUID.fromString("00002a36-0000-1000-8000-00805f9b34fb");
    public static final UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * new Handler() binds to the Looper of the constructing thread, so the meter must be created
     * on a thread that has one, and the delayed task runs there.
     */
    public Handler handler = new Handler();

    /**
     * Built during field initialization, before the constructor body runs, so the constructor can
     * hand it to BleDevice; the callback only stores the reference to this.
     */
    public BleDeviceCallback.bleDeviceCallback gattCallback = new BloodPressureCallback(this);


    public BloodPressureMeter() {
        bleDevice = new BleDevice(scanName, serviceUuid.toString(), gattCallback);
    }

    public static String getDeviceName() {
        return bleDeviceName;
    }

    public static UUID getCuffPressureUuid() {
        return cuffPressureUuid;
    }

    public static UUID getCccdUuid() {
        return cccdUuid;
    }

    public static UUID getMeasurementUuid() {
        return measurementUuid;
    }

    public static Handler getHandler(BloodPressureMeter target) {
        return target.handler;
    }

    /**
     * Static nested class that reaches its meter only through target, which it uses to get the
     * Handler.
     */
    public static class BloodPressureCallback implements BleDeviceCallback.bleDeviceCallback {
        public final BloodPressureMeter target;

        public BloodPressureCallback(BloodPressureMeter target) {
            this.target = target;
        }

        public void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d(getDeviceName(), "onDiscoverDevice " + device.getName() + " RSSI=" + rssi);
        }

        public void onConnectDevice(BluetoothDevice device) {
            Log.d(getDeviceName(), "onConnectDevice ");
        }

        public void onDisconnectDevice(BluetoothDevice device) {
            Log.d(getDeviceName(), "onDisconnectDevice ");
        }

        /**
         * Android's BluetoothGatt handles one pending operation at a time, so the second
         * descriptor write is posted a second later rather than issued right after the first. It
         * is posted even when no matching service was found, in which case the task finds nothing
         * and does nothing.
         */
        public void onDiscoverCharacteristicsForService(final BluetoothGatt gatt, final BluetoothDevice device, final List<BluetoothGattService> services) {
            Log.d(getDeviceName(), "onDiscoverCharacteristicsForService ");
            for (BluetoothGattService s : services) {
                if (serviceUuid.equals(s.getUuid())) {
                    final BluetoothGattCharacteristic chara = s.getCharacteristic(getCuffPressureUuid());

                    // The local enable alone does not make the device send; the CCCD write does,
                    // and that write is skipped when the enable returns false.
                    if (gatt.setCharacteristicNotification(chara, true)) {
                        Log.d(getDeviceName(), "set Notification UUID_BLOOD_PRESSURE_CUFFPRESSURE_CHARACTERISTIC ");
                        final BluetoothGattDescriptor descriptor = chara.getDescriptor(getCccdUuid());
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                    // Only the first service with the matching UUID is used.
                    break;
                }
            }

            // enable the measurement indication after a delay
            getHandler(target).postDelayed(new CuffNotifyTask(this, services, gatt), 1000);
        }

        /**
         * Carries the discovered services and GATT client into the delayed run, which executes
         * after onDiscoverCharacteristicsForService has returned.
         */
        public static class CuffNotifyTask implements Runnable {
            public final BloodPressureCallback callback;
            public final List<BluetoothGattService> services;
            public final BluetoothGatt gatt;

            public CuffNotifyTask(BloodPressureCallback callback, List<BluetoothGattService> services, BluetoothGatt gatt) {
                this.callback = callback;
                this.services = services;
                this.gatt = gatt;
            }

            @Override
            public void run() {
                for (BluetoothGattService s : services) {
                    if (serviceUuid.equals(s.getUuid())) {
                        final BluetoothGattCharacteristic chara = s.getCharacteristic(getMeasurementUuid());

                        if (gatt.setCharacteristicNotification(chara, true)) {
                            Log.d(getDeviceName(), "set Notification UUID_BLOOD_PRESSURE_NOTIFY_CHARACTERISTIC");
                            final BluetoothGattDescriptor descriptor = chara.getDescriptor(getCccdUuid());
                            // The measurement characteristic uses indications, which the receiving
                            // stack acknowledges, unlike the notifications used for cuff pressure.
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                        }
                        break;
                    }
                }
            }
        }


        public void onUpdateValueForCharacteristic(BluetoothGatt gatt,
                                                   BluetoothDevice device,
                                                   BluetoothGattCharacteristic gattCharacteristic,
                                                   BleManagerCallback callback) {
            Log.d(getDeviceName(), "onUpdateValueForCharacteristic ");
            // Only the measurement characteristic is decoded; cuff pressure updates are logged on
            // entry and otherwise dropped.
            if(getMeasurementUuid().equals(gattCharacteristic.getUuid())) {
                final byte[] data = gattCharacteristic.getValue();
                Log.d(getDeviceName(), "data.length =" + data.length + " raw data=");
                for(int i=0; i<data.length; i++) {
                    Log.d(getDeviceName(), "," + data[i]);
                }

                // SFLOAT systolic at 1, diastolic at 3 and mean at 5. The flags tell which fields
                // follow, in order: timestamp (bit 1; 16-bit year at 7, month to second at 9..13),
                // SFLOAT pulse (bit 2), user ID (bit 3) and 16-bit status (bit 4).
                final int flag = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                // FORMAT_SFLOAT decodes a 16-bit value with a 4-bit exponent and a 12-bit
                // mantissa; the int casts below drop any fraction, so 120.5 becomes 120.
                final float systolic = gattCharacteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1);

                final float diastolic = gattCharacteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3);

                final float mmHgAverage = gattCharacteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 5);

                final Calendar cal = Calendar.getInstance();
                // offset marks where the next optional field starts: 7 right after the three
                // pressures, or 14 when the 7-byte timestamp is present.
                int offset = 7;

                if ((flag & 0x02) != 0) {
                    offset = 14;
                    final int years = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7);
                    cal.set(Calendar.YEAR, years);

                    final int months = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
                    cal.set(Calendar.MONTH, months);

                    final int days = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
                    cal.set(Calendar.DAY_OF_MONTH, days);

                    final int hours = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
                    cal.set(Calendar.HOUR_OF_DAY, hours);

                    final int minutes = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
                    cal.set(Calendar.MINUTE, minutes);

                    final int seconds = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13);
                    cal.set(Calendar.SECOND, seconds);
                }

                // An absent pulse reads as 0 and an absent status as 0.
                final float pulse = ((flag & 0x04) != 0) ? gattCharacteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset) : 0;
                // Skips the pulse (2 bytes) and the user ID (1 byte) when present. With flag 0x1E,
                // the pulse is read at 14 and the status at 14+2+1 = 17; with flag 0x14, the pulse
                // is at 7 and the status at 9.
                offset += ((flag & 0x04) != 0 ? 2 : 0) + ((flag & 0x08) != 0 ? 1 : 0);

                final int status = ((flag & 0x10) != 0) ? gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset) : 0;
                // Only bit 2 of the status, in its low byte, counts: 0x06 gives 1, 0x03 gives 0.
                final int measurementStatus = ((status & 0x4) > 0) ? 1 : 0;

                Log.d(getDeviceName(), "value = " + String.valueOf(systolic) + ", " + String.valueOf(diastolic) + ", " + String.valueOf(pulse));
                // The same text goes to the manager as a log message before the data callback.
                callback.doReceiveLogMessage("value = " + String.valueOf(systolic) + ", " + String.valueOf(diastolic) + ", " + String.valueOf(pulse));

                // Pressures and pulse are truncated to int, and measurementStatus is always 1 or
                // 0.
                callback.doReceiveBloodPressureMeasurementData(device, new BloodPressureData((int)systolic, (int)diastolic, (int)pulse, measurementStatus));
            }
        }

        public void onReceiveCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothDevice device){
            // Reads back each characteristic after a completed write.
            gatt.readCharacteristic(characteristic);
        }

        public void onReceiveDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothDevice device) {

        }
    }

}
