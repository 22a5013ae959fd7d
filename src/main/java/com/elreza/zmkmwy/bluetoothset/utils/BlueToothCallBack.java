/*
 * Callbacks for found-device lists, connection state changes and received result strings.
 */
package com.elreza.zmkmwy.bluetoothset.utils;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public interface BlueToothCallBack {
    void onScanResult(ArrayList<BluetoothDevice> deviceList);

    void onReceiver(String result);

    void onConnectStatusChanged(int state);

}
