/*
 * Callback contract that hands an integer command code and its BluetoothDevice to an implementer.
 */
package com.elreza.zmkmwy.bluetoothset.utils;

import android.bluetooth.BluetoothDevice;

public interface OpendoorCallback {

    void configueByBleCallback(int command, BluetoothDevice device);
}
