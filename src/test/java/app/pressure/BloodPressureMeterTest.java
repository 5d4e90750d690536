/*
 * Tests the blood pressure handler through BLEManager. After connecting, cuff pressure
 * notifications are enabled at once, and measurement indications only after a delay on the main
 * looper. Three measurement packets then give pressure, pulse and the irregular pulse flag. The
 * packets cover a timed record with a user ID and a record with neither field, and two status
 * values.
 */
package app.pressure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Looper;

import com.meldarix.api.BLEManager;
import com.meldarix.api.BloodPressureData;
import com.meldarix.api.DeviceHelper;
import com.meldarix.api.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class BloodPressureMeterTest {
    final Recorder app = new Recorder();

    @Test
    public void aMeasurementGivesPressurePulseAndIrregularPulse() {
        BLEManager manager = new BLEManager(RuntimeEnvironment.getApplication(), app);
        DeviceHelper.setBloodPressure(manager);
        StandInMeter meter = new StandInMeter("0802A0", "00:11:22:33:44:99")
                .characteristic(BloodPressureMeter.serviceUuid, BloodPressureMeter.measurementUuid, BluetoothGattCharacteristic.PROPERTY_INDICATE)
                .characteristic(BloodPressureMeter.serviceUuid, BloodPressureMeter.cuffPressureUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        manager.startScan();
        meter.advertise();
        meter.connect();
        BluetoothGattDescriptor measurement = meter.find(BloodPressureMeter.measurementUuid).getDescriptor(StandInMeter.CCCD);
        // Cuff pressure notifications are already on right after connect.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                meter.find(BloodPressureMeter.cuffPressureUuid).getDescriptor(StandInMeter.CCCD).getValue());
        // The measurement descriptor has not been written at this point.
        assertNull(measurement.getValue());
        // Advances the paused Robolectric main looper by 1000 ms, so the delayed descriptor write
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, measurement.getValue());

        // Systolic 120, diastolic 805e-1, mean 93 (SFLOAT), 2026-12-17 10:30:00, pulse 72, user 1,
        // status 0x0004 (irregular pulse).
        meter.send(BloodPressureMeter.measurementUuid, 0x1E, 0x78, 0x00, 0x25, 0xF3, 0x5D, 0x00, 0xEA, 0x07, 12, 17, 10, 30, 0,
                0x48, 0x00, 0x01, 0x04, 0x00);
        // Status 0x0003: no irregular pulse.
        meter.send(BloodPressureMeter.measurementUuid, 0x1E, 0x78, 0x00, 0x25, 0xF3, 0x5D, 0x00, 0xEA, 0x07, 12, 17, 10, 30, 0,
                0x48, 0x00, 0x01, 0x03, 0x00);
        // No timestamp and no user ID: pulse 72 at 7, status 0x0004 at 9.
        meter.send(BloodPressureMeter.measurementUuid, 0x14, 0x78, 0x00, 0x25, 0xF3, 0x5D, 0x00, 0x48, 0x00, 0x04, 0x00);

        BloodPressureData first = (BloodPressureData) app.readings.get(0);
        assertEquals(120, first.getSbp());
        // The packet's diastolic 805e-1 = 80.5 comes out as 80 here, while the log line keeps
        // 80.5.
        assertEquals(80, first.getDbp());
        assertEquals(72, first.getPulse());
        // Status 0x0004 gives 1 and 0x0003 gives 0 below, so the flag follows the 0x0004 bit, not
        // just any non-zero status.
        assertEquals(1, first.getIrregularPulseDetection());
        assertEquals(0, ((BloodPressureData) app.readings.get(1)).getIrregularPulseDetection());
        BloodPressureData untimed = (BloodPressureData) app.readings.get(2);
        assertEquals(72, untimed.getPulse());
        // Pulse and status are still found when the timestamp and user ID are absent and the
        // fields sit earlier in the packet.
        assertEquals(1, untimed.getIrregularPulseDetection());
        // Only the first log line is checked; it carries systolic, diastolic and pulse, without
        // the mean.
        assertEquals("value = 120.0, 80.5, 72.0", app.logs.get(0));
    }
}
