package com.meldarix.api;

/**
 * @brief: 血糖数据
 */

public class BloodGlucoseData {

    /**
     * Public fields, so values can be set without the setters.
     */
    public int intGlu;
    public int intChol;

    /**
     * Leaves both values at 0.
     */
    public BloodGlucoseData(){}

    public BloodGlucoseData(int intGlu, int intChol) {
        this.intGlu = intGlu;
        this.intChol = intChol;
    }


    // setter & getter

    /**
     * 获取血糖
     * @return 血糖
     */
    public int getGlu() {
        return intGlu;
    }

    /**
     * 设置血糖
     * @param intGlu 血糖
     */
    public void setGlu(int intGlu) {
        this.intGlu = intGlu;
    }

    /**
     * 获取胆固醇
     * @return 胆固醇
     */
    public int getChol() {
        return intChol;
    }

    /**
     * 设置胆固醇
     * @param intChol 胆固醇
     */
    public void setChol(int intChol) {
        this.intChol = intChol;
    }

}
