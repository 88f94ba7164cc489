// Stand-in for FastBle's com.clj.fastble.data.BleDevice (FastBle not on Maven Central): a found device; d() is the
// shortened name the app calls for getDevice().
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice d() {
        return device;
    }
}
