/*
 * Tests the pulse oximeter handler. After connecting, the handler writes the notification enable
 * value. It splits notifications into 5-byte records, which may straddle packets, and passes on
 * every pleth wave value in batches. It reports a measurement only when the SpO2 or pulse value
 * changes.
 */
package ble.oximeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.meldarix.api.BLEManager;
import com.meldarix.api.DeviceHelper;
import com.meldarix.api.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class OximeterDeviceTest {
    final Recorder app = new Recorder();

    @Test
    public void packetsGiveChangedMeasurementsAndEveryPlethWave() throws InterruptedException {
        BLEManager manager = new BLEManager(RuntimeEnvironment.getApplication(), app);
        DeviceHelper.setSPO2(manager);
        StandInMeter meter = new StandInMeter("GSH601", "00:11:22:33:44:AA")
                .characteristic(OximeterDevice.SERVICE_UUID, OximeterDevice.CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        manager.startScan();
        meter.advertise();
        meter.connect();
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, meter.written());

        // Pleth 0x20, pulse 0x80 (bit 6 of byte 2) | 0x08, SpO2 98; the next 3 bytes wait.
        meter.send(OximeterDevice.CHARACTERISTIC_UUID, 0x81, 0x20, 0x40, 0x08, 0x62, 0x81, 0x30);
        // Gives any reporting thread time to run; no wave comes out before the batch is complete,
        // not even the first record's.
        Thread.sleep(200);
        assertTrue(app.waves.isEmpty());
        // The same measurement with pleth 0x30 completes the batch.
        meter.send(OximeterDevice.CHARACTERISTIC_UUID, 0x40, 0x08, 0x62);
        // Pulse 72, SpO2 97, twice.
        meter.send(OximeterDevice.CHARACTERISTIC_UUID, 0x81, 0x25, 0x00, 0x48, 0x61, 0x81, 0x26, 0x00, 0x48, 0x61);

        // The handler reports from its own thread, so the test waits for the four waves before
        // checking.
        Recorder.await(app.waves, 4);
        assertEquals(Arrays.asList(0x20, 0x30, 0x25, 0x26), app.waves);
        // Two readings from four records: 98/136 (pulse 0x80 | 0x08 = 136) twice, then 97/72
        // twice, with each repeat dropped.
        assertEquals(Arrays.asList("98/136", "97/72"), app.readings);
    }
}
