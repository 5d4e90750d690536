/*
 * Bridges parser output to the app on the parser's worker thread. Each changed measurement is
 * copied into the device's shared SPO2Data, and each pleth amplitude is forwarded.
 */
package ble.oximeter;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

public class OximeterParserListener implements PacketParser.Listener{

    public final DeviceCallback deviceCallback;
    public final BluetoothDevice device;

    public OximeterParserListener(DeviceCallback deviceCallback, BluetoothDevice device) {
        this.deviceCallback = deviceCallback;
        this.device = device;
    }

    @Override
    public void onMeasurement(PacketParser.Measurement measurement) {
        Log.v(OximeterDevice.getTag(), "spo2" + measurement.getSpo2());
        deviceCallback.oximeterDevice.spo2Data.setPulseRate(measurement.getPulseRate());
        deviceCallback.oximeterDevice.spo2Data.setSpo2(measurement.getSpo2());

        // bleCallback stays null from connect until the first notification, so early readings
        // update spo2Data without being delivered.
        if (deviceCallback.oximeterDevice.bleCallback != null) {
            deviceCallback.oximeterDevice.bleCallback.doReceiveSPO2MeasurementData(device, deviceCallback.oximeterDevice.spo2Data);
        }
    }

    @Override
    public void onPlethWave(int amp){
        if (deviceCallback.oximeterDevice.bleCallback != null)
        {
            deviceCallback.oximeterDevice.bleCallback.doReceiveSPO2SPO2PlethWave(amp);
        }
    }
}
