/*
 * Registers a GSH_BTS301 thermometer that passes on a reading only when no count has been kept yet
 * or when its count exceeds the last one delivered. The kept count clears on each device discovery
 * through onReset.
 */
package ble.thermometer;

import android.bluetooth.BluetoothDevice;

import com.meldarix.api.BleDevice;
import com.meldarix.api.BleManagerCallback;
import com.meldarix.api.TemperatureData;

public class Bts301FilteredDevice extends TemperatureDevice{
    public static String DEVICE_NAME = "GSH_BTS301";
    public BleDevice device = new BleDevice(DEVICE_NAME, serviceUuid.toString(), deviceCallback);
    public int readingCount = 0;

    @Override
    public void onReset(){
        super.onReset();
        readingCount = 0;
    }

    @Override
    public  void dispatchData(BleManagerCallback bleCallback, BluetoothDevice device, TemperatureData data){
        if(readingCount == 0 || readingCount < data.getCount()){
            readingCount = data.getCount();
            super.dispatchData(bleCallback, device, data);
        }
    }
}
