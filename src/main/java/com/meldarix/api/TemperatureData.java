package com.meldarix.api;

/**
 * @brief: 温度数据
 */

public class TemperatureData {

    /**
     * Tells which unit dblTemperature is in. It defaults to false when the no-argument constructor
     * is used.
     */
    public boolean isCelsius;
    public double  dblTemperature;
    public int intLocation;
    public int intCount;

    /**
     * Leaves isCelsius false and the temperature, location and count at 0.
     */
    public TemperatureData(){}

    /**
     * The caller must supply the unit flag that matches dblTemperature; no conversion is done.
     */
    public TemperatureData(boolean isCelsius, double dblTemperature, int intLocation, int intCount) {
        this.isCelsius = isCelsius;
        this.dblTemperature = dblTemperature;
        this.intLocation = intLocation;
        this.intCount = intCount;
    }

    /**
     * 是否为摄氏度
     * @return 是否为摄氏度
     */
    public boolean getIsCelsius() {
        return isCelsius;
    }

    /**
     * 设置温度单位
     * @param isCelsius 是否摄氏度
     */
    public void setIsCelsius(boolean isCelsius) {
        this.isCelsius = isCelsius;
    }

    /**
     * 获取温度值
     * @return 温度
     */
    public double getTemperature() {
        return dblTemperature;
    }

    /**
     * 设置温度值
     * @param dblTemperature 温度
     */
    public void setTemperature(double dblTemperature) {
        this.dblTemperature = dblTemperature;
    }

    /**
     * 获取温度位置
     * @return 温度位置
     */
    public int getLocation() {
        return intLocation;
    }

    /**
     * 设置温度位置
     * @param intLocation 温度位置
     */
    public void setLocation(int intLocation) {
        this.intLocation = intLocation;
    }

    /**
     * 获取测量次数
     * @return 测量次数
     */
    public int getCount() {
        return intCount;
    }

    /**
     * 设置测量次数
     * @param intCount 测量次数
     */
    public void setCount(int intCount) {
        this.intCount = intCount;
    }
}
