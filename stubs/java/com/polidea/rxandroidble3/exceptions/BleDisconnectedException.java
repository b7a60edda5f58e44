/* Stand-in for RxAndroidBle 3's BleDisconnectedException (com.polidea.rxandroidble3.exceptions). */
package com.polidea.rxandroidble3.exceptions;

public class BleDisconnectedException extends RuntimeException {
    public BleDisconnectedException(String macAddress) {
        super("Disconnected from " + macAddress);
    }
}
