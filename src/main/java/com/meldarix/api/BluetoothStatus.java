package com.meldarix.api;

/**
 * @brief: 蓝牙状态类
 */

public enum BluetoothStatus {
    /**
     * 蓝牙空闲
     */
    BLE_STATUS_IDLE,
    /**
     * 蓝牙搜索中
     */
    BLE_STATUS_SCANNING,
    /**
     * 蓝牙连接中
     */
    BLE_STATUS_CONNECTING,
    /**
     * 蓝牙已连接
     */
    BLE_STATUS_CONNECTED,
    /**
     * 蓝牙断开中
     */
    BLE_STATUS_DISCONNECTING,
    /**
     * 蓝牙已断开
     */
    BLE_STATUS_DISCONNECTED,
    /**
     * 蓝牙错误
     */
    BLE_ERROR,
}
