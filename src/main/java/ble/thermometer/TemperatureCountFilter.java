/*
 * Count filter on the base handler: a reading goes through only when its count exceeds the last
 * kept one, so counts 5, 5, 6 deliver the first and third.
 */
package ble.thermometer;

import android.bluetooth.BluetoothDevice;

import com.meldarix.api.BleManagerCallback;
import com.meldarix.api.TemperatureData;

public class TemperatureCountFilter extends TemperatureDevice{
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
