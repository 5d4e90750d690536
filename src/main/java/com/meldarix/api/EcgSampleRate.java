package com.meldarix.api;

/**
 * @brief: ECG采样率
 */

public enum EcgSampleRate {
    /**
     * 256Hz，8bit采样
     */
    ECG_256Hz_8bits,
    /**
     * 256Hz，16bit采样
     */
    ECG_256Hz_16bits,
    /**
     * 512Hz，8bit采样
     */
    ECG_512Hz_8bits,
    /**
     * 512Hz，16bit采样
     */
    ECG_512Hz_16bits,
}
