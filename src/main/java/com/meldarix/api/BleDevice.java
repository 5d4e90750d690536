package com.meldarix.api;

/**
 * @brief: BLE设备类
 */

public class BleDevice {
    /**
     * 设备名称
     */
    public String name;
    /**
     * 服务UUID
     */
    public String serviceUUID;
    /**
     * Mac地址
     */
    public String macAddress;
    /**
     * 回调函数
     */
    public BleDeviceCallback.bleDeviceCallback mBleDeviceCallback;

    /**
     * Leaves every field null, including macAddress and the callback.
     */
    public BleDevice(){}

    /**
     * 构造函数
     * @param name 蓝牙名
     * @param serviceUUID 服务UUID
     * @param mBleDeviceCallback 蓝牙回调
     */
    public BleDevice(String name, String serviceUUID, BleDeviceCallback.bleDeviceCallback mBleDeviceCallback) {
        super();
        this.name = name;
        this.serviceUUID = serviceUUID;
        this.mBleDeviceCallback = mBleDeviceCallback;
        // Without a known address the MAC starts as an empty string, not null.
        macAddress = "";
    }

    /**
     * 构造函数
     * @param name 蓝牙名
     * @param serviceUUID 服务UUID
     * @param macAddress Mac地址
     * @param mBleDeviceCallback 蓝牙回调
     */
    public BleDevice(String name, String serviceUUID, String macAddress,BleDeviceCallback.bleDeviceCallback mBleDeviceCallback) {
        super();
        this.name = name;
        this.serviceUUID = serviceUUID;
        this.mBleDeviceCallback = mBleDeviceCallback;
        // The caller's MAC is stored as given, including null.
        this.macAddress = macAddress;
    }

    /**
     * 获取设备名称
     * @return 设备名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置设备名称
     * @param name 设备名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取服务UUID
     * @return 服务UUID
     */
    public String getServiceUUID() {
        return serviceUUID;
    }

    /**
     * 设置服务UUID
     * @param serviceUUID 服务UUID
     */
    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    /**
     * 获取设备Mac
     * @return 设备Mac
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * 设置设备Mac
     * @param macAddress 设备Mac
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }


    /**
     * 获取设备回调函数
     * @return 设备回调函数
     */
    public BleDeviceCallback.bleDeviceCallback getBleDeviceCallback() {
        return mBleDeviceCallback;
    }

    /**
     * 设置设备回调函数
     * @param mBleDeviceCallback 设备回调函数
     */
    public void setBleDeviceCallback(BleDeviceCallback.bleDeviceCallback mBleDeviceCallback) {
        this.mBleDeviceCallback = mBleDeviceCallback;
    }

}
