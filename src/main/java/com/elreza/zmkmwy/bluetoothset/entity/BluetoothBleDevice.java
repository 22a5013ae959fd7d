/*
 * Serializable holder for a device's name and UUID string, with plain getters and setters and no
 * checks; both fields stay null until set.
 */
package com.elreza.zmkmwy.bluetoothset.entity;

import java.io.Serializable;

public class BluetoothBleDevice implements Serializable {
    /**
     * Fixed, so serialized copies stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -8375643080092458082L;
    private String bluetoothBleName;
    private String bluetoothBleUuid;

    public String getBluetoothBleName() {
        return bluetoothBleName;
    }

    public void setBluetoothBleName(String bluetoothBleName) {
        this.bluetoothBleName = bluetoothBleName;
    }

    public String getBluetoothBleUuid() {
        return bluetoothBleUuid;
    }

    public void setBluetoothBleUuid(String bluetoothBleUuid) {
        this.bluetoothBleUuid = bluetoothBleUuid;
    }
}
