/* Stand-in for RxAndroidBle 3's BleCharacteristicNotFoundException (com.polidea.rxandroidble3.exceptions). */
package com.polidea.rxandroidble3.exceptions;

import java.util.UUID;

/**
 * Unlike RxAndroidBle, where it extends BleException, this stub extends RuntimeException directly.
 */
public class BleCharacteristicNotFoundException extends RuntimeException {
    public BleCharacteristicNotFoundException(UUID uuid) {
        super("Characteristic not found with UUID " + uuid);
    }
}
