/*
 * Registers measurement-device handlers with a BLEManager: each static method builds the handler
 * for one kind of meter and passes its BleDevice to addDevice. The methods are independent and can
 * be called in any combination. setTemperature and setWeightscale each register two handlers, and
 * the weight-scale handlers first receive the user's sex, age and height.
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

public class DeviceHelper {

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
        TemperatureDevice temperatureDeviceHandler = new TemperatureDevice();
        mBleManager.addDevice(temperatureDeviceHandler.bleDevice);
        // A second thermometer handler is registered alongside the first; its BleDevice is exposed
        // through a field named device rather than bleDevice.
        Bts301FilteredDevice secondTemperatureDeviceHandler = new Bts301FilteredDevice();
        mBleManager.addDevice(secondTemperatureDeviceHandler.device);
    }

    /**
     * 设置体脂秤
     * @param mBleManager 管理器
     * @param height_cm 身高（厘米）
     * @param sex_type 性别
     * @param age 年龄
     */
    public static void setWeightscale(BLEManager mBleManager, double height_cm, SEX_TYPE sex_type, int age){
        //0: male, 1: female
        int sex = 0;
        if(sex_type == SEX_TYPE.SEX_ISMALE) {
            sex = 0;
        }
        else {
            // Any value other than SEX_ISMALE, including null, maps to 1 (female).
            sex = 1;
        }
        ExtendedScaleDevice extendedScaleDevice = new ExtendedScaleDevice();
        // User info is set before addDevice, and both scale handlers get the same values.
        extendedScaleDevice.setUserInfo(sex,age,height_cm);
        mBleManager.addDevice(extendedScaleDevice.variantBleDevice);
        ScaleDeviceHandler scaleHandler = new ScaleDeviceHandler();
        scaleHandler.setUserInfo(sex,age,height_cm);
        mBleManager.addDevice(scaleHandler.bleDevice);
    }

    /**
     * 设置血氧仪
     * @param mBleManager 管理器
     */
    public static void setSPO2(BLEManager mBleManager){
        OximeterDevice spo2DeviceHandler = new OximeterDevice();
        mBleManager.addDevice(spo2DeviceHandler.bleDevice);
    }

}
