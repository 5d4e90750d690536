package ble.thermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.meldarix.api.BLEManager;
import com.meldarix.api.DeviceHelper;
import com.meldarix.api.Recorder;
import com.meldarix.api.TemperatureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import standin.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class ThermometerTest {
    static final UUID SERVICE = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
    static final UUID TEMPERATURE = TemperatureDevice.TEMPERATURE_CHARACTERISTIC_UUID;

    final Recorder app = new Recorder();
    final BLEManager manager = new BLEManager(RuntimeEnvironment.getApplication(), app);

    StandInMeter connect(String name) {
        DeviceHelper.setTemperature(manager);
        StandInMeter meter = new StandInMeter(name, "00:11:22:33:44:BB")
                .characteristic(SERVICE, TEMPERATURE, BluetoothGattCharacteristic.PROPERTY_INDICATE);
        manager.startScan();
        meter.advertise();
        meter.connect();
        return meter;
    }

    TemperatureData reading(int index) {
        return (TemperatureData) app.readings.get(index);
    }

    @Test
    public void theBhThermometerGivesTheTemperature() {
        StandInMeter meter = connect("GSH BH");
        // After connect, the only write is the indication enable value.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, meter.written());
        // 3690e-2 with bit 0 of byte 0 clear: Celsius.
        meter.send(TEMPERATURE, 0x00, 106, 14, 0, 0xFE, 0, 0, 0, 0, 0, 0, 3, 1);
        // 986e-1 with bit 0 set: not Celsius; below 50 it would still count as Celsius.
        meter.send(TEMPERATURE, 0x01, 0xDA, 0x03, 0, 0xFF, 0, 0, 0, 0, 0, 0, 4, 1);
        // Value 36.9 with bit 0 set: it is below 50, so it counts as Celsius whatever the bit
        // says.
        meter.send(TEMPERATURE, 0x01, 106, 14, 0, 0xFE, 0, 0, 0, 0, 0, 0, 5, 1);

        // 106 + 14 * 256 = 3690, scaled by 10^-2 gives 36.9.
        assertEquals(36.9, reading(0).getTemperature(), 1e-9);
        assertTrue(reading(0).getIsCelsius());
        // The count comes from byte 11 counting from 0, which is 3 in the first packet.
        assertEquals(3, reading(0).getCount());
        assertEquals(98.6, reading(1).getTemperature(), 1e-9);
        assertFalse(reading(1).getIsCelsius());
        // Stays Celsius despite the flag, unlike the 98.6 reading.
        assertTrue(reading(2).getIsCelsius());
    }

    @Test
    public void theBts301DropsReadingsWhoseCountDoesNotGrowUntilDiscoveredAgain() {
        StandInMeter meter = connect("GSH_BTS301");
        // Counts 5, 5 and 6: the repeated 5 is dropped, leaving two readings.
        meter.send(TEMPERATURE, 0x00, 106, 14, 0, 0xFE, 0, 0, 0, 0, 0, 0, 5, 1);
        meter.send(TEMPERATURE, 0x00, 106, 14, 0, 0xFE, 0, 0, 0, 0, 0, 0, 5, 1);
        meter.send(TEMPERATURE, 0x00, 106, 14, 0, 0xFE, 0, 0, 0, 0, 0, 0, 6, 1);
        assertEquals(2, app.readings.size());
        assertEquals(6, reading(1).getCount());

        manager.disconnect();
        // The first connection stopped the scan, so it is started again before the meter
        // advertises.
        manager.startScan();
        meter.advertise();
        meter.connect();
        meter.send(TEMPERATURE, 0x00, 106, 14, 0, 0xFE, 0, 0, 0, 0, 0, 0, 1, 1);
        // Count 1 is below the last count of 6 yet is reported, because discovering the device
        // again resets the check.
        assertEquals(3, app.readings.size());
    }
}
