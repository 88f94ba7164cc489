// Stand-in for FastBle's com.clj.fastble.exception.BleException (FastBle not on Maven Central): why a BLE step failed.
package com.clj.fastble.exception;

public class BleException extends Exception {
    public BleException(String description) {
        super(description);
    }
}
