/*
 * Runnable that ScaleCallback posts 500 ms after service discovery; when run, it has the owning
 * ScaleDeviceHandler enable the scale's measurement characteristic on this GATT connection.
 */
package app.scale.ble;

import android.bluetooth.BluetoothGatt;

public class EnableNotificationTask implements Runnable {

	private final ScaleCallback scaleCallback;
	private final BluetoothGatt gatt;

	public EnableNotificationTask(ScaleCallback scaleCallback, BluetoothGatt gatt) {
		this.scaleCallback = scaleCallback;
		this.gatt = gatt;

	}

	@Override
	public void run() {

		ScaleDeviceHandler.enableNotificationOf(scaleCallback.handler, gatt);
	}

}
