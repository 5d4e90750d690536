/*
 * Tests the weight scale handler through BLEManager for a 170 cm, 30-year-old user of either sex.
 * connect() steps the main looper through the delayed indication step and the delayed start
 * command step. Then one packet yields weight and BMI, plus the body composition when impedance is
 * present. A last test checks the manufacturer name read, which either keeps or drops the link.
 */
package app.scale.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Looper;

import com.meldarix.api.BLEManager;
import com.meldarix.api.BluetoothStatus;
import com.meldarix.api.DeviceHelper;
import com.meldarix.api.Recorder;
import com.meldarix.api.SEX_TYPE;
import com.meldarix.api.WeightScaleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class ScaleTest {
    // Weight 700 / 10 = 70.0 kg in bytes 1-4, impedance 5000 / 10 = 500 ohm in bytes 13-16.
    static final int[] PACKET = {0, 0xBC, 0x02, 0, 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0x88, 0x13, 0, 0xFF};

    final Recorder app = new Recorder();
    /**
     * Set in connect() and null until then, so measure() and the tests need connect() first.
     */
    StandInMeter meter;

    /** A 170 cm, 30 year old user's scale, connected, with the 500 ms and 1000 ms steps run. */
    void connect(SEX_TYPE sex) {
        BLEManager manager = new BLEManager(RuntimeEnvironment.getApplication(), app);
        // Height 170 cm and age 30; every BMI below uses 1.70 m.
        DeviceHelper.setWeightscale(manager, 170, sex, 30);
        meter = new StandInMeter("0202B 00000000", "00:11:22:33:44:88")
                .characteristic(ScaleDeviceHandler.SERVICE_UUID, ScaleDeviceHandler.NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_INDICATE)
                .characteristic(ScaleDeviceHandler.SERVICE_UUID, ScaleDeviceHandler.WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE)
                .characteristic(ScaleDeviceHandler.DEVICE_INFO_SERVICE_UUID, ScaleDeviceHandler.MANUFACTURER_NAME_UUID, BluetoothGattCharacteristic.PROPERTY_READ);
        manager.startScan();
        meter.advertise();
        meter.connect();
        // The first 500 ms runs the descriptor write that enables indications.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE,
                meter.find(ScaleDeviceHandler.NOTIFY_CHARACTERISTIC_UUID).getDescriptor(StandInMeter.CCCD).getValue());
        // The next 500 ms, 1000 ms after connect in all, runs the start command task, which writes
        // 0x02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertArrayEquals(new byte[] {0x02}, meter.written());
    }

    WeightScaleData measure(int... packet) {
        meter.send(ScaleDeviceHandler.NOTIFY_CHARACTERISTIC_UUID, packet);
        // Exactly one reading is expected, so each test calls measure() once.
        assertEquals(1, app.readings.size());
        return (WeightScaleData) app.readings.get(0);
    }

    @Test
    public void aPacketGivesTheBodyComposition() {
        connect(SEX_TYPE.SEX_ISMALE);
        WeightScaleData data = measure(PACKET);

        assertEquals(70.0, data.getWeight(), 1e-9);
        assertEquals(500, data.getImpedance(), 1e-9);
        // BMI = 70.0 / (1.70 * 1.70) = 70.0 / 2.89 = 24.2215.
        assertEquals(24.2215, data.getBmi(), 1e-4);
        assertEquals(33.9494, data.getPbf(), 1e-4);
        assertEquals(43.9236, data.getMuscle(), 1e-4);
        assertEquals(2.3118, data.getBone(), 1e-4);
        assertEquals(48.2169, data.getBodywater(), 1e-4);
        // Basal metabolism and visceral fat level are compared with a 1e-9 tolerance, so they must
        // come out exact.
        assertEquals(1617.5, data.getBasalmetabolism(), 1e-9);
        assertEquals(8.0, data.getVisceralFatLevel(), 1e-9);
        // The log writes the male user as Gender=0, and its PBF agrees with getPbf() to three
        // decimals.
        assertTrue(app.logs.get(0).startsWith("Gender=0 Age=30 Height=170.0 Weight=70.0 R=500 PBF=33.949"));
    }

    @Test
    public void womenGetTheirOwnResults() {
        connect(SEX_TYPE.SEX_ISFEMALE);
        // Same packet and user data; only the sex changes, and weight and BMI are not checked
        // again.
        WeightScaleData data = measure(PACKET);

        assertEquals(39.9909, data.getPbf(), 1e-4);
        assertEquals(43.8067, data.getBodywater(), 1e-4);
        assertEquals(1451.5, data.getBasalmetabolism(), 1e-9);
        assertEquals(5.0, data.getVisceralFatLevel(), 1e-9);
    }

    @Test
    public void withoutImpedanceOnlyWeightAndBmiCome() {
        connect(SEX_TYPE.SEX_ISMALE);
        // Here the impedance bytes, 13 to 16, are all zero.
        WeightScaleData data = measure(0, 0xBC, 0x02, 0, 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        assertEquals(70.0, data.getWeight(), 1e-9);
        assertEquals(24.2215, data.getBmi(), 1e-4);
        // The seven values are compared as one sum with zero tolerance, while weight and BMI above
        // are still computed.
        assertEquals(0, data.getPbf() + data.getMuscle() + data.getBone() + data.getBodywater()
                + data.getBasalmetabolism() + data.getImpedance() + data.getVisceralFatLevel(), 0);
    }

    @Test
    public void onlyTheMakersScaleStaysConnected() {
        connect(SEX_TYPE.SEX_ISMALE);
        // Sent on the manufacturer name characteristic, this reaches the handler as a value
        // update; the expected name leaves CONNECTED as the last status.
        meter.send(ScaleDeviceHandler.MANUFACTURER_NAME_UUID, 'G', 'S', 'H', ' ', 'L', 't', 'd');
        assertEquals(BluetoothStatus.BLE_STATUS_CONNECTED, app.statuses.get(app.statuses.size() - 1));
        // A different name makes DISCONNECTED the last status, so the handler drops the link.
        meter.send(ScaleDeviceHandler.MANUFACTURER_NAME_UUID, 'A', 'c', 'm', 'e');
        assertEquals(BluetoothStatus.BLE_STATUS_DISCONNECTED, app.statuses.get(app.statuses.size() - 1));
    }
}
