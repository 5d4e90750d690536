/*
 * Drives a blood glucose meter over BLE through a BleDevice built with a scan name, the service
 * UUID and gattCallback. When services are discovered, handleServicesDiscovered turns on
 * notifications, derives a checksum from the device address and starts writeTimer. That timer's
 * task resends the checksum frame every second until a matching 3-byte notification sets the
 * acknowledged flag. A firmware characteristic found in any other service is read once through
 * readTimer. Five-byte notifications become BloodGlucoseData passed to the BleManagerCallback, and
 * each is answered with a fixed 3-byte write. The handshake fields acknowledged, checksum and
 * macParts are static, so all instances share them, subclasses included.
 */
package app.glucose;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.meldarix.api.BleDevice;
import com.meldarix.api.BleDeviceCallback;
import com.meldarix.api.BleManagerCallback;
import com.meldarix.api.BloodGlucoseData;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Blood glucose meter
 */
@SuppressLint("NewApi")
public class GlucoseMeter {
    public static String bleDeviceName = "BG5228BleDevice";
    public static String scanName = "GSH-GL";
    public BleDevice bleDevice;
    public static final UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID notifyUuid = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID writeUuid = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID firmwareUuid = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
    /**
     * Static, so one flag serves every GlucoseMeter instance. It is set true only by the matching
     * 3-byte notification and reset to false at the start of each handshake, and the write task
     * stops resending once it reads true.
     */
    public static boolean acknowledged = false;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic firmwareCharacteristic;
    /**
     * Static running sum rebuilt with += on each handshake, which is why it is zeroed first. Six
     * parts of at most 0xFF give at most 1530 (0x05FA), so it always fits the two bytes sent.
     */
    public static int checksum = 0;
    public static String[] macParts = new String[6];
    /**
     * Replaced by a fresh Timer on each handshake and set to null when the handshake task stops
     * it, so code that touches it checks for null first.
     */
    public Timer writeTimer = new Timer();
    /**
     * Holds the one-shot firmware read; the scheduled task cancels it and sets it to null after
     * its first read.
     */
    public Timer readTimer = new Timer();

    /**
     * Callbacks the BleDevice delivers for this meter. Only disconnects, service discovery, value
     * updates and completed characteristic writes do anything.
     */
    public BleDeviceCallback.bleDeviceCallback gattCallback = new BleDeviceCallback.bleDeviceCallback() {


        public void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }

        public void onConnectDevice(BluetoothDevice device) {
        }

        public void onDisconnectDevice(BluetoothDevice device) {
            // The handshake ends with the link; the next service discovery starts a new one.
            final Timer timer = writeTimer;
            if(timer != null) {
                // cancel() leaves the field pointing at a stopped timer; handleServicesDiscovered
                // cancels it again, which has no further effect, and then replaces it.
                timer.cancel();
            }
        }

        // Service discovery is the only trigger for the handshake and the firmware read.
        public void onDiscoverCharacteristicsForService(final BluetoothGatt gatt, final BluetoothDevice device, List<BluetoothGattService> services) {
            handleServicesDiscovered(gatt);
        }

        public void onUpdateValueForCharacteristic(BluetoothGatt bleGatt,
                                                   BluetoothDevice device,
                                                   BluetoothGattCharacteristic gattCharacteristic,
                                                   BleManagerCallback callback) {

            // Frames are told apart purely by length: 5 bytes for a reading, 3 for the handshake
            // reply, and any other length is ignored.
            if(getNotifyUuid().equals(gattCharacteristic.getUuid())) {
                final byte[] data = gattCharacteristic.getValue();

                if ((data != null) && (data.length == 5)) {
                    int control = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    int beforeHighValue = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    int beforeLowValue = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);

                    int afterHighValue = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                    int afterLowValue = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);

                    // Both values are big-endian 16-bit, so bytes 0x01 0x2C give 1*256 + 44 = 300.
                    int before = (beforeHighValue * 256) + beforeLowValue;
                    int after = (afterHighValue * 256) + afterLowValue;

                    // A control byte of 0 passes the values through. Any other value scales them
                    // by 18/10 in integer math, so 55 becomes 990 and then 99, and the fraction is
                    // dropped.
                    if (control == 0) {
                        callback.doReceiveBloodGlucoseMeasurementData(device, new BloodGlucoseData(before, after));
                    }
                    else {
                        callback.doReceiveBloodGlucoseMeasurementData(device, new BloodGlucoseData(before * 18 / 10, after * 18 / 10));
                    }

                    // Every reading is answered with this fixed frame on the write characteristic,
                    // so writeCharacteristic and gatt must already have been set by the handshake.
                    final byte[] txValue = new byte[3];
                    txValue[0] = (byte)0xb0;
                    txValue[1] = (byte)0x00;
                    txValue[2] = (byte)0x00;

                    GlucoseMeter.this.getWriteCharacteristic().setValue(txValue);
                    getGatt().writeCharacteristic(getWriteCharacteristic());
                }
                else if ((data != null) && (data.length == 3)) {
                    final int check0 = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    final int check1 = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    final int check2 = gattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);

                    // Only this exact three-byte reply ends the handshake; other 3-byte frames
                    // leave the flag unchanged.
                    if((check0 == 0xCC) && (check1 == 0x4F) && (check2 == 0x4B)) {
                        setAcknowledged(true);
                    }
                }
            }
        }

        public void onReceiveCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothDevice device){
            // Each completed write is followed by a read of the same characteristic, so every
            // handshake resend and every reply frame triggers a read.
            gatt.readCharacteristic(characteristic);
        }

        public void onReceiveDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothDevice device) {

        }
    };

    /**
     * Enables notifications, starts the checksum handshake and schedules the firmware read
     * for the discovered services.
     * @param gatt the connected GATT client
     */
    private void handleServicesDiscovered(BluetoothGatt gatt) {
        final List<BluetoothGattService> services = gatt.getServices();
        // Stored so the timer tasks, which run on their Timer threads, can reach the connection
        // later.
        this.gatt = gatt;

        for (BluetoothGattService s: services) {
            if(serviceUuid.equals(s.getUuid())) {
                final List<BluetoothGattCharacteristic> charas = s.getCharacteristics();

                for(BluetoothGattCharacteristic c: charas) {
                    if(notifyUuid.equals(c.getUuid())) {
                        final BluetoothGattCharacteristic chara = s.getCharacteristic(notifyUuid);

                        // setCharacteristicNotification only enables local delivery; the CCCD
                        // write is what makes the meter send, and it is skipped when the local
                        // enable returns false.
                        if(gatt.setCharacteristicNotification(chara, true)) {
                            final BluetoothGattDescriptor descriptor = chara.getDescriptor(cccdUuid);
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                        }

                    }
                    else if(writeUuid.equals(c.getUuid())) {
                        // Reset before summing because both fields are static and checksum
                        // accumulates with +=. Without the reset, a second discovery would add to
                        // the previous sum.
                        acknowledged = false;
                        checksum = 0;
                        final BluetoothDevice device = gatt.getDevice();
                        final String mac = device.getAddress();
                        // Android reports the address as six colon-separated hex pairs, so the
                        // split yields six parts that parseInt reads in base 16.
                        macParts = mac.split(":");

                        // checksum is the sum of the six address bytes
                        for(int index=0; index<6; index++) {
                            checksum += Integer.parseInt(macParts[index], 16);
                        }

                        // The frame is 0xCC, then the checksum's high byte, then its low byte. If
                        // every part parses to 0x10, the sum is 96 = 0x0060, giving 0xCC 0x00
                        // 0x60.
                        final byte[] txValue = new byte[3];
                        txValue[0] = (byte)0xcc;
                        txValue[1] = (byte)((checksum & 0xFF00) >> 8);
                        txValue[2] = (byte)(checksum & 0xFF);

                        this.gatt = gatt;
                        // Stored before the timer starts because both the write task and the reply
                        // to a reading send through getWriteCharacteristic().
                        writeCharacteristic = c;
                        c.setValue(txValue);

                        // Stops any handshake still running from an earlier discovery, so only one
                        // task resends at a time.
                        if(writeTimer != null) {
                            writeTimer.cancel();
                            writeTimer.purge();
                            writeTimer = null;
                        }

                        try {
                            writeTimer = new Timer();
                            // First send after 400 ms, then once a second until acknowledged.
                            // A TimerTask can be scheduled only once, so each handshake gets a
                            // fresh one.
                            writeTimer.schedule(newWriteTask(), 400, 1000);
                        } catch (IllegalStateException e) {
                            // scheduling failed; ignored
                        }
                    }
                }
            }
            else {
                // Characteristics of every other service are scanned only for the firmware
                // characteristic.
                final List<BluetoothGattCharacteristic> charas = s.getCharacteristics();

                for(BluetoothGattCharacteristic c: charas) {
                    if(firmwareUuid.equals(c.getUuid())) {
                        if(readTimer != null) {
                            readTimer.cancel();
                            readTimer.purge();
                            readTimer = null;
                        }

                        try {
                            readTimer = new Timer();
                            // Fires after 100 ms and cancels its own timer on the first run, so
                            // the 200 ms period never produces a second read. It reads whatever
                            // getReadCharacteristic() returns when it fires, which is the field
                            // assigned below.
                            readTimer.schedule(new TimerTask() {
                                public void run() {
                                    getGatt().readCharacteristic(getReadCharacteristic());

                                    readTimer.cancel();
                                    readTimer.purge();
                                    readTimer = null;
                                }
                            }, 100, 200);
                        } catch (IllegalStateException e) {
                            // scheduling failed; ignored
                        }

                        firmwareCharacteristic = c;
                    }
                }
            }
        }
    }

    /** A new task that resends the handshake until the meter acknowledges it. */
    public TimerTask newWriteTask() { return new TimerTask() {
        public void run() {
            // Checked on every tick, so resends stop within a second of the acknowledgement; the
            // first tick at 400 ms sends the frame unless a reply has already arrived.
            if(isAcknowledged()) {
                if(writeTimer != null) {
                    writeTimer.cancel();
                    writeTimer.purge();
                    writeTimer = null;
                }
            }
            else {
                // Writes whatever value the characteristic currently holds, which is the handshake
                // frame unless the 0xB0 reply to a reading has replaced it.
                getGatt().writeCharacteristic(getWriteCharacteristic());
            }
        }
    }; }

    public String valueToString(BluetoothGattCharacteristic c) {
        // Arrays.toString prints bytes as signed, so 0xCC appears as -52.
        return Arrays.toString(c.getValue());
    }

    public GlucoseMeter() {
        // gattCallback is a field initializer, so it is already built when this runs.
        bleDevice = new BleDevice(scanName, serviceUuid.toString(), gattCallback);
    }

    public static UUID getNotifyUuid() {
        return notifyUuid;
    }

    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return writeCharacteristic;
    }

    public BluetoothGattCharacteristic getReadCharacteristic() { return firmwareCharacteristic; }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * Static setter that returns the value it stored.
     */
    public static boolean setAcknowledged(boolean data) {
        acknowledged = data;
        return acknowledged;
    }

    public static boolean isAcknowledged() {
        return acknowledged;
    }

    public static int unsignedByte(byte input) {
        // Masks off sign extension, so (byte)0xCC, which is -52, becomes 204.
        return input & 0xFF;
    }
}
