/*
 * Holds the shared state of one pulse oximeter link: its BleDevice registration, parser, latest
 * SPO2Data, app callback and a 10-byte staging buffer. The constructor binds a DeviceCallback to
 * this object and registers it under the name GSH601 with an empty service string. That callback
 * resets and fills these public fields as BLE events arrive.
 */
package ble.oximeter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import com.meldarix.api.BleDevice;
import com.meldarix.api.BleDeviceCallback;
import com.meldarix.api.BleManagerCallback;
import com.meldarix.api.SPO2Data;

import java.util.UUID;

@SuppressLint("NewApi")
public class OximeterDevice{
    public static String TAG = "GSH601BleDevice";

    public static String deviceName = "GSH601";

    public BleDeviceCallback.bleDeviceCallback deviceCallback;

    public BleDevice bleDevice;
    public PacketParser parser;
    public BleManagerCallback bleCallback;
    public BluetoothDevice device;
    public SPO2Data spo2Data;
    /**
     * Notification bytes collect here and reach the parser only in full 10-byte blocks.
     */
    public byte[] buffer = new byte[10];
    public int bufferIndex = 0;

		public static final UUID SERVICE_UUID = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
		public static final UUID CHARACTERISTIC_UUID = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
		public static final UUID ALT_SERVICE_UUID = UUID.fromString("00005343-0000-1000-8000-00805F9B34FB");
		public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
		
		public OximeterDevice()
		{
            deviceCallback = new DeviceCallback(this);
            bleDevice = new BleDevice(deviceName, "", deviceCallback);
		}

    public static String getTag()
    {
        return TAG;
    }
}
