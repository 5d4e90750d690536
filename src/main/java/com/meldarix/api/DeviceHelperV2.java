/*
 * Performs the same registrations as DeviceHelper: each static method constructs a meter handler
 * and hands its BleDevice to the given BLEManager's addDevice. Thermometer and weight-scale setup
 * each add two handlers, and the scale handlers are given sex, age and height before they are
 * added.
 */
package com.meldarix.api;

import app.glucose.GlucoseMeter;
import app.pressure.BloodPressureMeter;
import ble.oximeter.OximeterDevice;
import ble.thermometer.Bts301FilteredDevice;
import ble.thermometer.TemperatureDevice;
import app.scale.ble.ExtendedScaleDevice;
import app.scale.ble.ScaleDeviceHandler;

/**
 * @brief: 设备帮助类
 */

public class DeviceHelperV2 {

    /**
     * 设置血糖仪
     * @param mBleManager 管理器
     */
    public static void setBloodGlucose(BLEManager mBleManager){
        GlucoseMeter bloodGlucose = new GlucoseMeter();
        mBleManager.addDevice(bloodGlucose.bleDevice);
    }

    /**
     * 设置血压计
     * @param mBleManager 管理器
     */
    public static void setBloodPressure(BLEManager mBleManager){
        BloodPressureMeter bloodPressure = new BloodPressureMeter();
        mBleManager.addDevice(bloodPressure.bleDevice);
    }

    /**
     * 设置温枪
     * @param mBleManager 管理器
     */
    public static void setTemperature(BLEManager mBleManager){
        TemperatureDevice temperature = new TemperatureDevice();
        mBleManager.addDevice(temperature.bleDevice);
        // Second thermometer handler; its BleDevice field is named device, not bleDevice.
        Bts301FilteredDevice temperature2 = new Bts301FilteredDevice();
        mBleManager.addDevice(temperature2.device);
    }

    /**
     * 设置体脂秤
     * @param mBleManager 管理器
     * @param height_cm 身高（厘米）
     * @param sex_type 性别
     * @param age 年龄
     */
    public static void setWeightscale(BLEManager mBleManager,double height_cm, SEX_TYPE sex_type,int age){
        //0: male, 1: female
        int sex = 0;
        if(sex_type == SEX_TYPE.SEX_ISMALE) {
            sex = 0;
        }
        else {
            // SEX_ISFEMALE and null both fall here, giving sex 1; SEX_TYPE.SEX_ISMALE gives 0.
            sex = 1;
        }
        ExtendedScaleDevice extendedScaleDevice = new ExtendedScaleDevice();
        extendedScaleDevice.setUserInfo(sex,age,height_cm);
        mBleManager.addDevice(extendedScaleDevice.variantBleDevice);
        ScaleDeviceHandler scaleHandler = new ScaleDeviceHandler();
        // Uses the same sex, age and height as the extended scale device, so both registered scale
        // handlers carry identical user data.
        scaleHandler.setUserInfo(sex,age,height_cm);
        mBleManager.addDevice(scaleHandler.bleDevice);
    }

    /**
     * 设置血氧仪
     * @param mBleManager 管理器
     */
    public static void setSPO2(BLEManager mBleManager){
        // A single handler, registered without any user data.
        OximeterDevice spo2DeviceHandler = new OximeterDevice();
        mBleManager.addDevice(spo2DeviceHandler.bleDevice);
    }

}
