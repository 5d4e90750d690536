/*
 * Scans for BLE devices and connects to the first one that matches a registered BleDevice. It
 * routes that link's events to the device's own callback and reports status to the app. startScan
 * starts a legacy LE scan. Its callback matches each result by name prefix and MAC, stops scanning
 * on the first match and opens a GATT connection, so the scan must be started again for any later
 * connection. Each connection gets its own GattCallback, which handles connect, service discovery,
 * data and disconnect, and shares the gatts list with disconnect(). Scan-level status changes
 * reach the app with a null device.
 */
package com.meldarix.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief: 蓝牙管理类
 */
@SuppressLint("MissingPermission")
public class BLEManager {

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Every event for the app goes through this object's do methods.
     */
    private final BleManagerCallback managerCallback = new BleManagerCallback();
    /**
     * Checked in insertion order; duplicates are kept and the first match wins.
     */
    private final List<BleDevice> devices = new ArrayList<>();
    /**
     * Open links: added when a connection starts, removed and closed when that link reports
     * disconnected.
     */
    private final List<BluetoothGatt> gatts = new ArrayList<>();

    /**
     * 构造函数
     * @param context 上下文
     * @param callback 蓝牙管理回调函数
     */
    public BLEManager(Context context, BleManagerCallback.bleManagerCallback callback) {
        this.context = context;
        // Taken once from the system Bluetooth service; every scan start and stop goes through
        // this adapter.
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        managerCallback.registerBleManagerCallback(callback);
    }

    /**
     * 添加设备
     * @param device 蓝牙设备
     */
    public void addDevice(BleDevice device) {
        devices.add(device);
    }

    /**
     * 开始搜索
     */
    public void startScan() {
        adapter.startLeScan(scanCallback);
        // Reported with a null device, because a scan is not tied to one device.
        managerCallback.doUpdateStatus(null, BluetoothStatus.BLE_STATUS_SCANNING, 0);
    }

    /**
     * 停止搜索
     */
    public void stopScan() {
        adapter.stopLeScan(scanCallback);
        managerCallback.doUpdateStatus(null, BluetoothStatus.BLE_STATUS_IDLE, 0);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Reported before any link is touched; a DISCONNECTED status for each link follows later
        // from its GattCallback.
        managerCallback.doUpdateStatus(null, BluetoothStatus.BLE_STATUS_DISCONNECTING, 0);
        // A disconnect may close its link at once, so the list is copied first.
        for (BluetoothGatt gatt : new ArrayList<>(gatts)) {
            // Only requests the disconnect; removal from gatts and close() happen in
            // onConnectionStateChange.
            gatt.disconnect();
        }
    }

    /**
     * The first registered device whose name starts the advertised name, and whose MAC, where
     * given, equals the address.
     */
    private BleDevice findDevice(BluetoothDevice device) {
        String name = device.getName();
        for (BleDevice bleDevice : devices) {
            // A null advertised name never matches. Example: a registered name "AB" matches an
            // advertised "AB-01" but not "XAB". An empty MAC accepts any address, and a given MAC
            // must equal it exactly.
            if (name != null && name.startsWith(bleDevice.name)
                    && (TextUtils.isEmpty(bleDevice.macAddress) || bleDevice.macAddress.equals(device.getAddress()))) {
                return bleDevice;
            }
        }
        return null;
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BleDevice bleDevice = findDevice(device);
            if (bleDevice == null) {
                // Unmatched results are dropped without telling the app, and scanning goes on.
                return;
            }
            // A fresh BleDeviceCallback is made for each discovery, wrapping the registered
            // device's callback, so a device found again starts with a new wrapper.
            BleDeviceCallback deviceCallback = new BleDeviceCallback();
            deviceCallback.registerBleDeviceCallback(bleDevice.mBleDeviceCallback);
            // The app hears of the discovery before the device handler does.
            managerCallback.doDiscoverDevice(device, rssi, scanRecord);
            deviceCallback.doDiscoverDevice(device, rssi, scanRecord);

            // Scanning stops on the first match, so later matches are not seen until startScan
            // runs again.
            adapter.stopLeScan(this);
            managerCallback.doUpdateStatus(device, BluetoothStatus.BLE_STATUS_CONNECTING, 0);
            // autoConnect is false, so this is a direct connection attempt; the gatt is tracked so
            // that disconnect() can reach it.
            gatts.add(device.connectGatt(context, false, new GattCallback(deviceCallback)));
        }
    };

    /**
     * Hands the link's events to one device's callback.
     */
    private class GattCallback extends BluetoothGattCallback {
        private final BleDeviceCallback deviceCallback;

        GattCallback(BleDeviceCallback deviceCallback) {
            this.deviceCallback = deviceCallback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            // A failed status takes precedence over newState. A failure reported with
            // STATE_DISCONNECTED therefore gives BLE_ERROR, with the GATT status as errCode (133
            // in the tests).
            if (status != BluetoothGatt.GATT_SUCCESS) {
                managerCallback.doUpdateStatus(device, BluetoothStatus.BLE_ERROR, status);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                managerCallback.doUpdateStatus(device, BluetoothStatus.BLE_STATUS_CONNECTED, 0);
                deviceCallback.doConnectDevice(device);
                // Service discovery starts only after the app has been told CONNECTED and the
                // device's connect hook has run.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The device handler hears of the disconnect before the app gets DISCONNECTED.
                deviceCallback.doDisconnectDevice(device);
                managerCallback.doUpdateStatus(device, BluetoothStatus.BLE_STATUS_DISCONNECTED, 0);
                // Removed before close, so a later disconnect() no longer reaches this gatt.
                gatts.remove(gatt);
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            deviceCallback.doDiscoverCharacteristicsForService(gatt, gatt.getDevice(), gatt.getServices());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications and indications go to the device handler together with
            // managerCallback, which lets the handler report parsed results to the app.
            deviceCallback.doUpdateValueForCharacteristic(gatt, gatt.getDevice(), characteristic, managerCallback);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Read results take the same path as notifications, so a handler parses both alike.
            deviceCallback.doUpdateValueForCharacteristic(gatt, gatt.getDevice(), characteristic, managerCallback);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Write completions go only to the device handler; the app is not told of them.
            deviceCallback.doReceiveCharacteristicWrite(gatt, characteristic, gatt.getDevice());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            deviceCallback.doReceiveDescriptorWrite(gatt, descriptor, gatt.getDevice());
        }
    }
}
