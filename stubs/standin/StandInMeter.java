package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a BLE health meter, a device that can't be had here. It plays the peripheral on
 * Robolectric's Bluetooth shadows: it answers the scan, offers its services on the link the phone
 * opened, connects, sends values and reads back what the phone wrote. It holds no readings of its
 * own; the caller hands it each frame. Compiled for the tests and the example only.
 */
public class StandInMeter {
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private BluetoothGatt gatt;

    public StandInMeter(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name);
    }

    /** Adds a characteristic to a service, with a 0x2902 descriptor where it notifies or indicates. */
    public StandInMeter characteristic(UUID serviceUuid, UUID uuid, int properties) {
        BluetoothGattService service = null;
        for (BluetoothGattService s : services) {
            if (s.getUuid().equals(serviceUuid)) {
                service = s;
            }
        }
        if (service == null) {
            service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.add(service);
        }
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(c);
        return this;
    }

    /** Answers the phone's LE scan with this meter's name and address. */
    public void advertise() {
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    /** Takes the link the phone opened last, offers the services on it and connects. */
    public void connect() {
        List<BluetoothGatt> gatts = ((ShadowBluetoothDevice) Shadow.extract(device)).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        shadow.notifyConnection(device.getAddress());
    }

    /** The characteristic as the phone holds it, with the descriptor values it wrote. */
    public BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService service : services) {
            if (service.getCharacteristic(uuid) != null) {
                return service.getCharacteristic(uuid);
            }
        }
        throw new IllegalArgumentException("no characteristic " + uuid);
    }

    /** Sends a value on a characteristic, as a notification or an indication. */
    public void send(UUID uuid, int... bytes) {
        byte[] value = toBytes(bytes);
        BluetoothGattCharacteristic c = find(uuid);
        c.setValue(value);
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, c, value);
    }

    /** What the phone wrote last, to a characteristic or a descriptor. */
    public byte[] written() {
        return ((ShadowBluetoothGatt) Shadow.extract(gatt)).getLatestWrittenBytes();
    }

    /** Waits up to timeoutMillis for the phone to write these bytes; some writes come from timers. */
    public boolean awaitWrite(long timeoutMillis, int... bytes) throws InterruptedException {
        byte[] value = toBytes(bytes);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!Arrays.equals(value, written())) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    private static byte[] toBytes(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        return value;
    }
}
