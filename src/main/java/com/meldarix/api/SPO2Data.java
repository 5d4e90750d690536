/*
 * Holds one pulse-oximeter reading (oxygen saturation, pulse rate and amp) as public int fields;
 * no constructor is declared, so all three stay 0 until their setters run.
 */
package com.meldarix.api;

/**
 * @brief: 血氧数据
 */

public class SPO2Data {

    public int spo2;
    public int pulseRate;
    public int amp;

    public void setSpo2(int bloodoxygen) {
        spo2 = bloodoxygen;
    }
    public void setPulseRate(int pulserate) {
        pulseRate = pulserate;
    }
    public void setAmp(int ampwave) {
        amp = ampwave;
    }
    public int getSpo2() {
        return this.spo2;
    }
    public int getPulseRate() {
        return this.pulseRate;
    }
    public int getAmp() {
        return this.amp;
    }

}
