/*
 * Runnable that, when run, has the owning ScaleDeviceHandler send the one-byte start command;
 * ScaleCallback posts it 1000 ms after service discovery.
 */
package app.scale.ble;

import android.bluetooth.BluetoothGatt;

public class SendStartCommandTask implements Runnable {
	
	private final ScaleCallback scaleCallback;
	private final BluetoothGatt gatt;
	
	public SendStartCommandTask(ScaleCallback scaleCallback, BluetoothGatt gatt) {
		this.scaleCallback = scaleCallback;
		this.gatt = gatt;
		
	}

	@Override
	public void run() {

		ScaleDeviceHandler.sendStartCommandOf(scaleCallback.handler, gatt);
	}

}
