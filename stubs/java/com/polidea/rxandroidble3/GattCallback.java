/* Part of the RxAndroidBle 3 stand-in: turns android.bluetooth's GATT callbacks into Rx subjects. */
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.UUID;

import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

class GattCallback extends BluetoothGattCallback {
    final BehaviorSubject<Integer> connectionState = BehaviorSubject.create();
    final PublishSubject<Integer> mtu = PublishSubject.create();
    final PublishSubject<Integer> servicesDiscovered = PublishSubject.create();
    final PublishSubject<UUID> written = PublishSubject.create();
    final PublishSubject<UUID> descriptorWritten = PublishSubject.create();
    final PublishSubject<Map.Entry<UUID, byte[]>> changed = PublishSubject.create();

    /**
     * Each failure below calls onError on a shared subject, which ends it for good, so later
     * subscribers get that error at once; RxAndroidBle fails only the one operation.
     */
    private static GattException fail(String what, int status) {
        return new GattException(what + " failed, GATT status " + status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        connectionState.onNext(status == BluetoothGatt.GATT_SUCCESS ? newState : BluetoothProfile.STATE_DISCONNECTED);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int value, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mtu.onNext(value);
        } else {
            mtu.onError(fail("MTU request", status));
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            servicesDiscovered.onNext(status);
        } else {
            servicesDiscovered.onError(fail("service discovery", status));
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            written.onNext(characteristic.getUuid());
        } else {
            written.onError(fail("characteristic write", status));
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            descriptorWritten.onNext(descriptor.getCharacteristic().getUuid());
        } else {
            descriptorWritten.onError(fail("descriptor write", status));
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        changed.onNext(new SimpleEntry<>(characteristic.getUuid(), value));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        changed.onNext(new SimpleEntry<>(characteristic.getUuid(), characteristic.getValue()));
    }

    static final class GattException extends RuntimeException {
        GattException(String message) {
            super(message);
        }
    }
}
