package com.meldarix.api;

import android.bluetooth.BluetoothDevice;

/**
 * @brief: BLEManagerCallback
 */

public class BleManagerCallback {

    /**
     * Only one manager listener is kept. It stays null until registered.
     */
    public bleManagerCallback mBleManagerCallback;

    /**
     * 注册设备回调函数
     * @param Callback 设备回调函数
     */
    public void registerBleManagerCallback(bleManagerCallback Callback){
        // A later registration replaces the earlier listener.
        this.mBleManagerCallback = Callback;
    }

    /**
     * 调用回调函数onDiscoverDevice
     * @param device 蓝牙设备
     * @param rssi 信号强度
     * @param scanRecord broadcast广播包
     */
    public void doDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord){
        // Each do method forwards directly. If no listener is registered, any call throws
        // NullPointerException.
        mBleManagerCallback.onDiscoverDevice(device,rssi,scanRecord);
    }

    /**
     * 调用回调函数onUpdateStatus
     * @param device 蓝牙设备
     * @param status 蓝牙状态
     * @param errCode 错误代码
     */
    public void doUpdateStatus(BluetoothDevice device, BluetoothStatus status, int errCode){
        // errCode is passed through unchanged with the status.
        mBleManagerCallback.onUpdateStatus(device,status,errCode);
    }

    /**
     * 调用回调函数onReceiveBloodPressureMeasurementData
     * @param device 蓝牙设备
     * @param bpData 血压数据
     */
    public void doReceiveBloodPressureMeasurementData(BluetoothDevice device, BloodPressureData bpData){
        mBleManagerCallback.onReceiveBloodPressureMeasurementData(device,bpData);
    }

    /**
     * 调用回调函数onReceiveBloodGlucoseMeasurementData
     * @param device 蓝牙设备
     * @param gluData 血糖数据
     */
    public void doReceiveBloodGlucoseMeasurementData(BluetoothDevice device, BloodGlucoseData gluData){
        mBleManagerCallback.onReceiveBloodGlucoseMeasurementData(device,gluData);
    }

    /**
     * 调用回调函数onReceiveWeightScaleMeasurementData
     * @param device 蓝牙设备
     * @param weightData 体重数据
     */
    public void doReceiveWeightScaleMeasurementData(BluetoothDevice device, WeightScaleData weightData){
        mBleManagerCallback.onReceiveWeightScaleMeasurementData(device,weightData);
    }

    /**
     * 调用回调函数onReceiveEcgMeasurementData
     * @param device 蓝牙设备
     * @param batteryValue 电池电量
     * @param sampleBuff 采样Buff
     */
    public void doReceiveEcgMeasurementData(BluetoothDevice device, int batteryValue, byte[] sampleBuff){
        mBleManagerCallback.onReceiveEcgMeasurementData(device,batteryValue,sampleBuff);
    }

    /**
     * 调用回调函数onReceiveTemperatureMeasurementData
     * @param device 蓝牙设备
     * @param temData 温度数据
     */
    public void doReceiveTemperatureMeasurementData(BluetoothDevice device, TemperatureData temData){
        mBleManagerCallback.onReceiveTemperatureMeasurementData(device,temData);
    }

    /**
     * 调用回调函数onReceiveSPO2MeasurementData
     * @param device 蓝牙设备
     * @param spo2Data 血氧数据
     */
    public void doReceiveSPO2MeasurementData(BluetoothDevice device, SPO2Data spo2Data){
        mBleManagerCallback.onReceiveSPO2MeasurementData(device,spo2Data);
    }

    /**
     * 调用回调函数onReceiveSPO2PlethWave
     * @param wave 波纹
     */
    public void doReceiveSPO2SPO2PlethWave(int wave){
        // The doubled SPO2 in this name is how callers reach onReceiveSPO2PlethWave; it carries no
        // device.
        mBleManagerCallback.onReceiveSPO2PlethWave(wave);
    }

    /**
     * 调用回调函数onReceiveLogMessage
     * @param log 日志
     */
    public void doReceiveLogMessage(String log){
        // Log text goes to the same listener as the measurement data.
        mBleManagerCallback.onReceiveLogMessage(log);
    }






    /**
     * 蓝牙管理回调函数
     */
    public interface bleManagerCallback{

        /**
         * Implementers must handle all ten events, including log messages and the pleth wave,
         * which carry no device.
         */
        void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onUpdateStatus(BluetoothDevice device, BluetoothStatus status, int errCode);

        void onReceiveBloodPressureMeasurementData(BluetoothDevice device, BloodPressureData bpData);

        void onReceiveBloodGlucoseMeasurementData(BluetoothDevice device, BloodGlucoseData gluData);

        void onReceiveWeightScaleMeasurementData(BluetoothDevice device, WeightScaleData weightData);

        void onReceiveTemperatureMeasurementData(BluetoothDevice device, TemperatureData temData);

        void onReceiveEcgMeasurementData(BluetoothDevice device, int batteryValue, byte[] sampleBuff);

        void onReceiveSPO2MeasurementData(BluetoothDevice device, SPO2Data spo2Data);

        void onReceiveSPO2PlethWave(int wave);

        void onReceiveLogMessage(String log);
    }
}
