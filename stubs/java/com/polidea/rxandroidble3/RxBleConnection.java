/* Stand-in for RxAndroidBle 3's RxBleConnection (com.polidea.rxandroidble3): the operations on one GATT link. */
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface RxBleConnection {
    Single<Integer> requestMtu(int mtu);

    Single<RxBleDeviceServices> discoverServices();

    /** Emits, once notifications are on, the stream of the characteristic's notified values. */
    Observable<Observable<byte[]>> setupNotification(UUID characteristicUuid);

    Single<byte[]> writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data);
}
