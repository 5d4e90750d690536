/*
 * Runnable that issues a GATT read of one characteristic when run. ScaleCallback posts it 500 ms
 * after a characteristic write completes, and the read result arrives later, asynchronously,
 * through the GATT callback.
 */
package app.scale.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class ReadCharacteristicTask implements Runnable {
	private final ScaleCallback  scaleCallback;
	private final BluetoothGatt gatt;	
	private final BluetoothGattCharacteristic mCharacteristic;
	
	public ReadCharacteristicTask(ScaleCallback scaleCallback,BluetoothGatt gatt,
			 BluetoothGattCharacteristic characteristic){
		this.scaleCallback = scaleCallback;
		this.gatt = gatt;
		this.mCharacteristic =characteristic;
	}

	@Override
	public void run() {
		gatt.readCharacteristic(mCharacteristic);
		
	}
	
	

}
