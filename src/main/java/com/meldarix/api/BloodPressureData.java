/*
 * Holds one blood-pressure reading as public fields with matching getters and setters, so direct
 * field access and the accessors share the same storage. Two constructors fill different subsets:
 * one takes systolic, diastolic, pulse and the irregular-pulse value, the other takes the readings
 * plus avi, api, recordTime and isAVE2000.
 */
package com.meldarix.api;

/**
 * @brief: 血压数据
 */

public class BloodPressureData {

    public int intSbp;
    public int intDbp;
    public int intPulse;
    public int intIrregularPulseDetection;

    /**
     * Only the seven-argument constructor sets these; the four-argument constructor leaves them at
     * 0 and isAVE2000 false.
     */
    public int avi;
    public int api;
    public int recordTime;
    public boolean isAVE2000;

    public BloodPressureData(){
        // Explicitly starts false; every other field stays 0 until it is set.
        isAVE2000 = false;
    }
    public BloodPressureData(int intSbp, int intDbp, int intPulse,int intIrregularPulseDetection) {
        this.intSbp = intSbp;
        this.intDbp = intDbp;
        this.intPulse = intPulse;
        this.intIrregularPulseDetection = intIrregularPulseDetection;
    }

    /**
     * Leaves intIrregularPulseDetection at its default of 0.
     */
    public BloodPressureData(int intSbp, int intDbp, int intPulse,int avi, int api, int recordTime, boolean isAVE2000) {
        this.intSbp = intSbp;
        this.intDbp = intDbp;
        this.intPulse = intPulse;
        this.avi = avi;
        this.api = api;
        this.recordTime = recordTime;
        this.isAVE2000 = isAVE2000;
    }


    // setter & getter

    /**
     * 获取收缩压
     * @return 收缩压
     */
    public int getSbp() {
        return this.intSbp;
    }

    /**
     * 设置收缩压
     * @param intSbp 收缩压
     */
    public void setSbp(int intSbp) {
        this.intSbp = intSbp;
    }

    /**
     * 获取舒张压
     * @return 舒张压
     */
    public int getDbp() {
        return this.intDbp;
    }

    /**
     * 设置舒张压
     * @param intDbp 舒张压
     */
    public void setDbp(int intDbp) {
        this.intDbp = intDbp;
    }

    /**
     * 获取脉搏
     * @return 脉搏
     */
    public int getPulse() {
        return this.intPulse;
    }

    /**
     * 设置脉搏
     * @param intPulse 脉搏
     */
    public void setPulse(int intPulse) {
        this.intPulse = intPulse;
    }

    /**
     * Returns the int from the four-argument constructor or the setter, or 0 when neither set it.
     */
    public int getIrregularPulseDetection() {
        return this.intIrregularPulseDetection;
    }

    public void setIrregularPulseDetection(int intIrregularPulseDetection) {
        this.intIrregularPulseDetection = intIrregularPulseDetection;
    }

    public int getAvi() {
        return this.avi;
    }

    public void setAvi(int avi) {
        this.avi = avi;
    }

    public int getApi() {
        return this.api;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public int getRecordTime() {
        return this.recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public boolean isAVE2000() {
        return this.isAVE2000;
    }

    public void setAVE2000(boolean AVE2000) {
        this.isAVE2000 = AVE2000;
    }

}
