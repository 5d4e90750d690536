/*
 * Receives the BLE library's device events for one ScaleDeviceHandler and drives the measurement
 * session. After service discovery it reads the manufacturer name at once, then posts delayed
 * tasks that enable notification and send the start command. If the manufacturer name does not
 * start with "GSH", it drops the connection. Each notified packet longer than 16 bytes is decoded
 * into weight and impedance. These go with the handler's user profile to GoldenBFA for body
 * composition, and the result is reported to the library's manager callback as a WeightScaleData
 * plus a log line.
 */
package app.scale.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.elrevik.api.BFA_Data;
import com.elrevik.api.GoldenBFA;
import com.meldarix.api.BleDeviceCallback;
import com.meldarix.api.BleManagerCallback;
import com.meldarix.api.WeightScaleData;

import java.util.List;

public class ScaleCallback implements BleDeviceCallback.bleDeviceCallback {
	/**
	 * Owning handler: it supplies the user profile, the Handler that runs the posted tasks, and
	 * the GATT helpers; the tasks reach it through this field.
	 */
	ScaleDeviceHandler handler;

	public ScaleCallback(ScaleDeviceHandler scaleDeviceHandler) {
		handler = scaleDeviceHandler;
	}

	@Override
	public void onDiscoverDevice(BluetoothDevice device, int rssi,
			byte[] scanRecord) {
	}

	@Override
	public void onConnectDevice(BluetoothDevice device) {

		Log.d(ScaleDeviceHandler.getTAG(), "onConnectDevice ");
	}

	@Override
	public void onDisconnectDevice(BluetoothDevice device) {
		Log.d(ScaleDeviceHandler.getTAG(), "onDisconnectDevice ");

	}

	@Override
	public void onDiscoverCharacteristicsForService(BluetoothGatt gatt,
			BluetoothDevice device, List<BluetoothGattService> gattServices) {
		Log.d(ScaleDeviceHandler.getTAG(), "onDiscoverCharacteristicsForService 2");
		ScaleDeviceHandler.readManufacturerNameOf(handler, gatt);

		// Spaces the GATT requests apart: the manufacturer read goes now, notification at 500 ms
		// and the start command at 1000 ms. Android's BluetoothGatt generally refuses a new
		// request while another is still pending.
		ScaleDeviceHandler.getMainHandler(handler).postDelayed(
				new EnableNotificationTask(this, gatt), 500);
		ScaleDeviceHandler.getMainHandler(handler).postDelayed(
				new SendStartCommandTask(this, gatt), 1000);

	}

	@Override
	public void onUpdateValueForCharacteristic(BluetoothGatt gatt,
			BluetoothDevice device,
			BluetoothGattCharacteristic characteristic,
			BleManagerCallback bleManagerCallback) {

		Log.d(ScaleDeviceHandler.getTAG(), "onUpdateValueForCharacteristic ");
		if (ScaleDeviceHandler.getNotifyCharacteristicUuid().equals(characteristic
				.getUuid())) {

			byte[] data = characteristic.getValue();
			// Fields up to byte index 16 are read below, so shorter packets are skipped entirely.
			if (data != null && data.length > 16) {

				Log.d(ScaleDeviceHandler.getTAG(), "data.length =" + data.length + " raw data=");

				for (int i = 0; i < data.length; i++) {
					Log.d(ScaleDeviceHandler.getTAG(), "," + data[i]);
				}
				// Each byte becomes two uppercase hex digits from 00 to FF; a negative byte is
				// formatted as its unsigned value. Parsing each token back therefore yields 0 to
				// 255 per field.
				final StringBuilder stringBuilder = new StringBuilder(
						data.length);
				for (byte byteChar : data) {

					stringBuilder.append(String.format("%02X ", byteChar));

				}

				String[] HexStr = stringBuilder.toString().split(" ");

				// value = (X * 2^16 + Hi * 256 + Lo) / 10^(256 - exponent byte)
				int dwWeight_Lo = Integer.valueOf(HexStr[1], 16);
				int dwWeight_Hi = Integer.valueOf(HexStr[2], 16);
				double dwWeight = dwWeight_Hi * 256 + dwWeight_Lo;
				int dwWeight_X = Integer.valueOf(HexStr[3], 16);
				// Example: Lo=0x10, Hi=0x02, X=0 and exponent byte 0xFF give
				// (2*256+16)/10^(256-255) = 52.8; an exponent byte of 0xFE would divide by 100
				// instead.
				dwWeight = (dwWeight + dwWeight_X * Math.pow(2, 16))
						/ Math.pow(10, (256 - Integer.valueOf(HexStr[4], 16)));

				// Impedance uses bytes 13 to 16 in the same layout as the weight. For example,
				// Lo=0xF4, Hi=0x01, X=0 and 0xFF give 500/10 = 50.
				int dwImpedance_Lo = Integer.valueOf(HexStr[13], 16);
				int dwImpedance_Hi = Integer.valueOf(HexStr[14], 16);
				double dwImpedance = dwImpedance_Hi * 256 + dwImpedance_Lo;
				int dwImpedance_X = Integer.valueOf(HexStr[15], 16);
				// impedance is truncated to a whole number
				dwImpedance = (int) ((dwImpedance + dwImpedance_X * Math.pow(2, 16))
						/ Math.pow(10, (256 - Integer.valueOf(HexStr[16], 16))));

				GoldenBFA goldenBFA = GoldenBFA.getInstance();
				// The whole packet, converted to ints, goes to GoldenBFA together with the
				// separately decoded impedance.
				int[] intHexStr = new int[HexStr.length];
				for (int i = 0; i < HexStr.length; i++)
					intHexStr[i] = Integer.valueOf(HexStr[i], 16);

				// Every value except Weight stays 0 when GoldenBFA returns no instance; Weight is
				// reported either way.
				double PBF = 0;
				double Weight = dwWeight;
				double BMI = 0;

				double MW = 0;
				double BW = 0;
				double BM = 0;
				double TBW = 0;
				double VisceralFat = 0;
				double bodyfat = 0;

				if (goldenBFA != null) {

					BFA_Data mBFA_Data = goldenBFA.GetBFAFDA(intHexStr, ScaleDeviceHandler.getHeight(handler),
							ScaleDeviceHandler.getAge(handler), ScaleDeviceHandler.getGender(handler),
							dwImpedance);
					BMI = mBFA_Data.getBMI();

					// With zero impedance only BMI is filled in; the other composition values and
					// the visceral fat level stay 0.
					if (dwImpedance > 0) {
						PBF = mBFA_Data.getPBF();
						if (PBF < 0)
							PBF = 0;

						MW = mBFA_Data.getMuscleWeight();
						BM = mBFA_Data.getBasalMetabolism();
						BW = mBFA_Data.getBone();
						TBW = mBFA_Data.getBodyWaterRatio();

						// The two gender values select different coefficient sets. Age comes from
						// the handler's profile, which defaults to 35 until setUserInfo is called.
						if (ScaleDeviceHandler.getGender(handler) == 0) {
							bodyfat = (0.758 * BMI) - (105.877 * BMI / dwImpedance)
									+ (0.15 * ScaleDeviceHandler.getAge(handler)) - 9.486;
						} else {
							bodyfat = (0.533 * BMI) - (50.883 * BMI / dwImpedance)
									+ (0.05 * ScaleDeviceHandler.getAge(handler)) - 6.819;

						}

						// visceral fat level is rounded down to the nearest half, at least 1
						if (bodyfat >= 2) {
							// Example: bodyfat 7.7 gives 7.5, 7.3 gives 7, and 1.6 goes to the
							// else branch and gives 1.
							if (bodyfat - Math.floor(bodyfat) >= 0.5) {
								VisceralFat = Math.floor(bodyfat) + 0.5;
							} else {
								VisceralFat = Math.floor(bodyfat);
							}
						} else {
							VisceralFat = 1;
						}
					}
				}

				// Impedance is cast to int here and in the log; the truncation above has already
				// made it whole.
				WeightScaleData mWeightScaleData = new WeightScaleData(PBF,
						Weight, BMI, MW, BW, TBW, BM,
						(int) dwImpedance, VisceralFat);

				bleManagerCallback.doReceiveLogMessage(
						"Gender="+ScaleDeviceHandler.getGender(handler)
								+" Age="+ ScaleDeviceHandler.getAge(handler) + 
								" Height=" + ScaleDeviceHandler.getHeight(handler) + 
								" Weight=" + dwWeight + 
								" R=" + (int) dwImpedance + 
								" PBF=" + PBF + 
								" Muscle=" + MW + 
								" BMI=" + BMI + 
								" BasalMetabolism=" + BM + 
								" Bone=" + BW + 
								" BodyWater=" + TBW + 
								" VF=" + VisceralFat);
				bleManagerCallback.doReceiveWeightScaleMeasurementData(device,
						mWeightScaleData);
			}

		} else if (ScaleDeviceHandler.getManufacturerNameUuid().equals(
				characteristic.getUuid())) {

			byte[] data = characteristic.getValue();

			if (data != null && data.length > 0) {
				Log.i(ScaleDeviceHandler.getTAG(), "MANUFACTURER_NAME_CHARACTERISTIC:"
						+ (new String(data)));
				// A manufacturer name without the "GSH" prefix ends the session before any
				// measurement is decoded for this device.
				if (!(new String(data).startsWith("GSH"))) {
					gatt.disconnect();

				}
			}

		}
	}

	@Override
	public void onReceiveDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, final BluetoothDevice device) {

	}

	@Override
	public void onReceiveCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, BluetoothDevice device) {
		Log.i(ScaleDeviceHandler.getTAG(), "onReceiveCharacteristicWrite");

		// Reads back the characteristic that was just written, 500 ms later, on the handler's
		// Handler thread.
		ScaleDeviceHandler.getMainHandler(handler).postDelayed(
				new ReadCharacteristicTask(this, gatt, characteristic), 500);

	}

}
