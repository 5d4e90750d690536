package com.meldarix.api;

/**
 * @brief: 性别
 */

public enum SEX_TYPE {
    /**
     * 男性
     */
    SEX_ISMALE,
    /**
     * 女性
     */
    SEX_ISFEMALE,
}
