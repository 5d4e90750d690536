package com.meldarix.api;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's side in the tests: records what the manager hands it, from any thread. */
public class Recorder implements BleManagerCallback.bleManagerCallback {
    public final List<BluetoothDevice> discovered = new CopyOnWriteArrayList<>();
    public final List<BluetoothStatus> statuses = new CopyOnWriteArrayList<>();
    public final List<Integer> errCodes = new CopyOnWriteArrayList<>();
    public final List<Object> readings = new CopyOnWriteArrayList<>();
    public final List<Integer> waves = new CopyOnWriteArrayList<>();
    public final List<String> logs = new CopyOnWriteArrayList<>();

    public void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord) { discovered.add(device); }
    public void onUpdateStatus(BluetoothDevice device, BluetoothStatus status, int errCode) {
        statuses.add(status);
        errCodes.add(errCode);
    }
    public void onReceiveBloodPressureMeasurementData(BluetoothDevice device, BloodPressureData bpData) { readings.add(bpData); }
    public void onReceiveBloodGlucoseMeasurementData(BluetoothDevice device, BloodGlucoseData gluData) { readings.add(gluData); }
    public void onReceiveWeightScaleMeasurementData(BluetoothDevice device, WeightScaleData weightData) { readings.add(weightData); }
    public void onReceiveTemperatureMeasurementData(BluetoothDevice device, TemperatureData temData) { readings.add(temData); }
    public void onReceiveEcgMeasurementData(BluetoothDevice device, int batteryValue, byte[] sampleBuff) {}
    /** The oximeter hands on one SPO2Data that it keeps changing: record its values as they were. */
    public void onReceiveSPO2MeasurementData(BluetoothDevice device, SPO2Data spo2Data) {
        readings.add(spo2Data.getSpo2() + "/" + spo2Data.getPulseRate());
    }
    public void onReceiveSPO2PlethWave(int wave) { waves.add(wave); }
    public void onReceiveLogMessage(String log) { logs.add(log); }

    /** Waits up to five seconds for the list to hold n entries; some devices report from their own threads. */
    public static void await(List<?> list, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (list.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
