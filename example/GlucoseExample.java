import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import com.meldarix.api.BLEManager;
import com.meldarix.api.BleManagerCallback;
import com.meldarix.api.BloodGlucoseData;
import com.meldarix.api.BloodPressureData;
import com.meldarix.api.BluetoothStatus;
import com.meldarix.api.DeviceHelper;
import com.meldarix.api.SPO2Data;
import com.meldarix.api.TemperatureData;
import com.meldarix.api.WeightScaleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import standin.StandInMeter;

/**
 * Reads a glucose meter through BLEManager. Robolectric is the Android host, and a stand-in
 * "GSH-GL" meter from stubs/ plays the device. Run with: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class GlucoseExample {
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");

    @Test
    public void run() throws InterruptedException {
        BLEManager manager = new BLEManager(RuntimeEnvironment.getApplication(), new BleManagerCallback.bleManagerCallback() {
            public void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
                System.out.println("found " + device.getName() + " " + device.getAddress());
            }
            public void onUpdateStatus(BluetoothDevice device, BluetoothStatus status, int errCode) {
                // Only BLE_ERROR carries a non-zero code, the failing GATT status, so the suffix
                // appears only then.
                System.out.println("status " + status + (errCode != 0 ? " error " + errCode : ""));
            }
            public void onReceiveBloodGlucoseMeasurementData(BluetoothDevice device, BloodGlucoseData gluData) {
                System.out.println("glucose " + gluData.getGlu() + ", cholesterol " + gluData.getChol());
            }
            public void onReceiveBloodPressureMeasurementData(BluetoothDevice device, BloodPressureData bpData) {}
            public void onReceiveWeightScaleMeasurementData(BluetoothDevice device, WeightScaleData weightData) {}
            public void onReceiveTemperatureMeasurementData(BluetoothDevice device, TemperatureData temData) {}
            public void onReceiveEcgMeasurementData(BluetoothDevice device, int batteryValue, byte[] sampleBuff) {}
            public void onReceiveSPO2MeasurementData(BluetoothDevice device, SPO2Data spo2Data) {}
            public void onReceiveSPO2PlethWave(int wave) {}
            public void onReceiveLogMessage(String log) {
                System.out.println("log " + log);
            }
        });
        // The manager's scan connects only to devices in its registered list, so this registration
        // comes before startScan.
        DeviceHelper.setBloodGlucose(manager);
        manager.startScan();

        StandInMeter meter = new StandInMeter("GSH-GL", "00:11:22:33:44:55")
                .characteristic(SERVICE, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                .characteristic(SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        // Advertising lets the scan callback match the name, stop the scan and start the GATT
        // connection.
        meter.advertise();
        meter.connect();
        // The phone sends the checksum of the address; the meter acknowledges, then reads.
        if (!meter.awaitWrite(5000, 0xcc, 0x00, 0xff)) {
            throw new IllegalStateException("no checksum from the phone");
        }
        meter.send(NOTIFY, 0xCC, 0x4F, 0x4B);
        // The tests read this packet as glucose 100 and cholesterol 120.
        meter.send(NOTIFY, 0x00, 0x00, 0x64, 0x00, 0x78);
        // Reports DISCONNECTING at once; the link is closed later, from the manager's
        // disconnection callback.
        manager.disconnect();
    }
}
