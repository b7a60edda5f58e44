/* Stand-in for RxAndroidBle 3's RxBleDeviceServices (com.polidea.rxandroidble3): the discovered GATT services. */
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException;

import java.util.List;
import java.util.UUID;

import io.reactivex.rxjava3.core.Single;

public class RxBleDeviceServices {
    private final List<BluetoothGattService> services;

    public RxBleDeviceServices(List<BluetoothGattService> services) {
        this.services = services;
    }

    BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    /** Fails with BleCharacteristicNotFoundException when no service has it. */
    public Single<BluetoothGattCharacteristic> getCharacteristic(UUID uuid) {
        return Single.fromCallable(() -> {
            BluetoothGattCharacteristic characteristic = find(uuid);
            if (characteristic == null) {
                throw new BleCharacteristicNotFoundException(uuid);
            }
            return characteristic;
        });
    }
}
