package app.glucose;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;

import com.meldarix.api.BLEManager;
import com.meldarix.api.BloodGlucoseData;
import com.meldarix.api.DeviceHelper;
import com.meldarix.api.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class GlucoseMeterTest {
    final Recorder app = new Recorder();
    final BLEManager manager = new BLEManager(RuntimeEnvironment.getApplication(), app);

    /**
     * Registers the glucose device on this test's manager and builds a meter with the notify and
     * write characteristics the handler uses; each test calls it once, before connect().
     */
    StandInMeter meter(String address) {
        DeviceHelper.setBloodGlucose(manager);
        return new StandInMeter("GSH-GL", address)
                .characteristic(GlucoseMeter.serviceUuid, GlucoseMeter.notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                .characteristic(GlucoseMeter.serviceUuid, GlucoseMeter.writeUuid, BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    /** Scans, connects and waits for the phone's checksum of the address. */
    void connect(StandInMeter meter, int... checksum) throws InterruptedException {
        // Started on every call, because the manager stops scanning once it connects.
        manager.startScan();
        meter.advertise();
        meter.connect();
        // Fails the test unless the expected checksum is written within 3000 ms.
        assertTrue(meter.awaitWrite(3000, checksum));
    }

    void assertReading(int glucose, int cholesterol, Object reading) {
        assertEquals(glucose, ((BloodGlucoseData) reading).getGlu());
        assertEquals(cholesterol, ((BloodGlucoseData) reading).getChol());
    }

    @Test
    public void readsAfterTheHandshakeAndAnswersEachReading() throws InterruptedException {
        StandInMeter meter = meter("00:11:22:33:44:55");
        connect(meter, 0xcc, 0x00, 0xff);
        meter.send(GlucoseMeter.notifyUuid, 0xCC, 0x4F, 0x4B);
        meter.send(GlucoseMeter.notifyUuid, 0x00, 0x00, 0x64, 0x00, 0x78);
        // Once the reading has arrived, the meter holds this write from the phone.
        assertArrayEquals(new byte[] {(byte) 0xb0, 0x00, 0x00}, meter.written());
        // Control 1: both values times 18/10.
        meter.send(GlucoseMeter.notifyUuid, 0x01, 0x00, 0x37, 0x01, 0x2C);

        assertEquals(2, app.readings.size());
        assertReading(100, 120, app.readings.get(0));
        // Trace for control 1: glucose 0x0037 = 55, and 55 * 18 / 10 = 99; cholesterol 0x012C =
        // 300, and 300 * 18 / 10 = 540.
        assertReading(99, 540, app.readings.get(1));
    }

    @Test
    public void onlyTheExactReplyAcknowledges() throws InterruptedException {
        StandInMeter meter = meter("00:11:22:33:44:55");
        connect(meter, 0xcc, 0x00, 0xff);
        // Differs from the accepted reply only in its last byte, and that is enough to leave the
        // handshake unacknowledged.
        meter.send(GlucoseMeter.notifyUuid, 0xCC, 0x4F, 0x00);
        assertFalse(GlucoseMeter.isAcknowledged());
        meter.send(GlucoseMeter.notifyUuid, 0xCC, 0x4F, 0x4B);
        assertTrue(GlucoseMeter.isAcknowledged());
    }

    @Test
    public void aSecondConnectionStillReads() throws InterruptedException {
        StandInMeter meter = meter("00:11:22:33:44:55");
        for (int connection = 1; connection <= 2; connection++) {
            // connect() restarts the scan each round, since the first connection stopped it; the
            // meter stays registered from the single meter() call.
            connect(meter, 0xcc, 0x00, 0xff);
            meter.send(GlucoseMeter.notifyUuid, 0xCC, 0x4F, 0x4B);
            meter.send(GlucoseMeter.notifyUuid, 0x00, 0x00, 0x64, 0x00, 0x78);
            manager.disconnect();
            // One new reading per round shows that the second handshake and reading both went
            // through.
            assertEquals(connection, app.readings.size());
        }
    }
}
