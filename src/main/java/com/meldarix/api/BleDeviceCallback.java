package com.meldarix.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * @brief: BLEDeviceCallback
 */

public class BleDeviceCallback {
    /**
     * 蓝牙设备回调类
     */
    public bleDeviceCallback mBleDeviceCallback;

    /**
     * 注册设备回调函数
     * @param Callback 设备回调函数
     */
    public void registerBleDeviceCallback(bleDeviceCallback Callback){
        // Holds one listener only; registering again replaces the previous one.
        this.mBleDeviceCallback = Callback;
    }

    /**
     * 调用回调函数onDiscoverDevice
     * @param device 蓝牙设备
     * @param rssi 信号强度
     * @param scanRecord broadcast广播包
     */
    public void doDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord){mBleDeviceCallback.onDiscoverDevice(device,rssi,scanRecord);}

    /**
     * 调用回调函数onConnectDevice
     * @param device 蓝牙设备
     */
    public void doConnectDevice(BluetoothDevice device){
        // Every do method forwards straight to the registered listener. Before
        // registerBleDeviceCallback it is null, and any call throws NullPointerException.
        mBleDeviceCallback.onConnectDevice(device);}

    /**
     * 调用onDisconnectDevice
     * @param device 蓝牙设备
     */
    public void doDisconnectDevice(BluetoothDevice device){mBleDeviceCallback.onDisconnectDevice(device);}

    /**
     * 调用onDiscoverCharacteristicsForService
     * @param gatt 蓝牙
     * @param device 蓝牙设备
     * @param gattServices 服务
     */
    public void doDiscoverCharacteristicsForService(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> gattServices){
        // The service list is passed on as received.
        mBleDeviceCallback.onDiscoverCharacteristicsForService(gatt,device,gattServices);
    }

    /**
     * 调用onUpdateValueForCharacteristic
     * @param gatt Gatt
     * @param device 蓝牙设备
     * @param gattCharacteristic 特征
     * @param callback 回调函数
     */
    public void doUpdateValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattCharacteristic gattCharacteristic,BleManagerCallback callback){
        // The manager callback passed along gives the device listener access to the do methods
        // that deliver readings.
        mBleDeviceCallback.onUpdateValueForCharacteristic(gatt,device,gattCharacteristic,callback);
    }

    /**
     * 调用onReceiveCharacteristicWrite
     * @param gatt Gatt
     * @param characteristic 特征
     * @param device 蓝牙设备
     */
    public void doReceiveCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothDevice device){
        // Forwards a completed characteristic write for this device.
        mBleDeviceCallback.onReceiveCharacteristicWrite(gatt,characteristic,device);
    }

    /**
     * 调用onReceiveDescriptorWrite
     * @param gatt Gatt
     * @param descriptor 描述
     * @param device 蓝牙设备
     */
    public void doReceiveDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothDevice device){
        // Forwards a completed descriptor write for this device.
        mBleDeviceCallback.onReceiveDescriptorWrite(gatt,descriptor,device);
    }

    /**
     * 蓝牙设备回调函数
     */
    public interface bleDeviceCallback{

        /**
         * Implementers must provide all seven methods; there are no defaults.
         */
        void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onConnectDevice(BluetoothDevice device);

        void onDisconnectDevice(BluetoothDevice device);

        void onDiscoverCharacteristicsForService(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> gattServices);

        void onUpdateValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattCharacteristic gattCharacteristic,BleManagerCallback callback);

        void onReceiveCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothDevice device);

        void onReceiveDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothDevice device);
    }
}
