package com.meldarix.api;

import static com.meldarix.api.BluetoothStatus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;

import ble.thermometer.TemperatureDevice;
import standin.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class BLEManagerTest {
    static final UUID SERVICE = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");

    final Recorder app = new Recorder();
    final BLEManager manager = new BLEManager(RuntimeEnvironment.getApplication(), app);

    static StandInMeter thermometer(String name, String address) {
        return new StandInMeter(name, address).characteristic(SERVICE, TemperatureDevice.TEMPERATURE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }

    /**
     * The shadow of the default adapter shows which LE scan callbacks are still registered.
     */
    static ShadowBluetoothAdapter adapter() {
        return Shadow.extract(BluetoothAdapter.getDefaultAdapter());
    }

    @Test
    public void connectsAMatchingDeviceAndReportsEachStatus() {
        DeviceHelper.setTemperature(manager);
        manager.startScan();
        StandInMeter other = thermometer("Other BH", "00:11:22:33:44:01");
        other.advertise();
        assertTrue(app.discovered.isEmpty());
        // No GATT was opened for the unmatched device.
        assertTrue(((ShadowBluetoothDevice) Shadow.extract(other.device)).getBluetoothGatts().isEmpty());

        StandInMeter meter = thermometer("GSH BH-01", "00:11:22:33:44:02");
        meter.advertise();
        // Only the matching meter reaches the app's discovery list.
        assertEquals(Arrays.asList(meter.device), app.discovered);
        // The empty callback list shows that the match stopped the scan.
        assertTrue(adapter().getLeScanCallbacks().isEmpty());
        meter.connect();
        manager.disconnect();

        // The scan and disconnect statuses come in call order around the connection's own
        // statuses.
        assertEquals(Arrays.asList(BLE_STATUS_SCANNING, BLE_STATUS_CONNECTING, BLE_STATUS_CONNECTED,
                BLE_STATUS_DISCONNECTING, BLE_STATUS_DISCONNECTED), app.statuses);
        ShadowBluetoothDevice device = Shadow.extract(meter.device);
        // The DISCONNECTED path closed the gatt.
        assertTrue(((ShadowBluetoothGatt) Shadow.extract(device.getBluetoothGatts().get(0))).isClosed());
    }

    @Test
    public void aGivenMacAddressMustMatch() {
        // Registered directly with an exact MAC, so the same name at another address is no match.
        manager.addDevice(new BleDevice("GSH BH", SERVICE.toString(), "00:11:22:33:44:55", new TemperatureDevice().deviceCallback));
        manager.startScan();
        thermometer("GSH BH", "00:11:22:33:44:66").advertise();
        // Stopping reports IDLE and removes the callback, so startScan is needed again below.
        manager.stopScan();
        assertTrue(app.discovered.isEmpty());
        assertTrue(adapter().getLeScanCallbacks().isEmpty());

        manager.startScan();
        StandInMeter meter = thermometer("GSH BH", "00:11:22:33:44:55");
        meter.advertise();
        assertEquals(Arrays.asList(meter.device), app.discovered);
        // The IDLE between the two SCANNING entries comes from stopScan; no CONNECTED follows,
        // because this meter never accepts a connection.
        assertEquals(Arrays.asList(BLE_STATUS_SCANNING, BLE_STATUS_IDLE, BLE_STATUS_SCANNING, BLE_STATUS_CONNECTING), app.statuses);
    }

    @Test
    public void aFailedConnectionReportsTheGattStatus() {
        DeviceHelper.setTemperature(manager);
        manager.startScan();
        StandInMeter meter = thermometer("GSH_BTS301", "00:11:22:33:44:77");
        meter.advertise();
        ((ShadowBluetoothDevice) Shadow.extract(meter.device)).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);

        assertEquals(BLE_ERROR, app.statuses.get(app.statuses.size() - 1));
        // The raw GATT status is passed on unchanged as errCode.
        assertEquals(133, (int) app.errCodes.get(app.errCodes.size() - 1));
    }
}
