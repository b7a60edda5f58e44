/*
 * Part of the RxAndroidBle 3 stand-in: runs one GATT operation at a time on the link's own thread (Android allows
 * no more), each waiting for its callback for at most 30 s.
 */
package com.polidea.rxandroidble3;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;

import com.polidea.rxandroidble3.internal.operations.ServiceDiscoveryOperation;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

@SuppressLint("MissingPermission")
class RxBleConnectionImpl implements RxBleConnection {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final BluetoothGatt bluetoothGatt;
    private final GattCallback callback;
    private final ServiceDiscoveryOperation discovery = new ServiceDiscoveryOperation();
    private final Scheduler queue = Schedulers.from(Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rxble-gatt");
        t.setDaemon(true);
        return t;
    }));

    RxBleConnectionImpl(BluetoothGatt gatt, GattCallback callback) {
        this.bluetoothGatt = gatt;
        this.callback = callback;
    }

    private <T> Single<T> operation(String name, Callable<Boolean> start, Observable<T> response) {
        return Single.fromCallable(() -> {
            Single<T> result = response.firstOrError().timeout(30, TimeUnit.SECONDS).cache();
            result.subscribe(v -> { }, e -> { });
            if (!start.call()) {
                throw new GattCallback.GattException(name + " could not start");
            }
            return result.blockingGet();
        }).subscribeOn(queue);
    }

    @Override
    public Single<Integer> requestMtu(int mtu) {
        return operation("MTU request", () -> bluetoothGatt.requestMtu(mtu), callback.mtu);
    }

    /**
     * Completes as soon as Android accepts the request, while RxAndroidBle's
     * requestConnectionPriority also takes a delay and completes only after it, since no callback
     * reports the change.
     */
    public Completable requestConnectionPriority(int priority) {
        return Completable.fromAction(() -> {
            if (!bluetoothGatt.requestConnectionPriority(priority)) {
                throw new GattCallback.GattException("connection priority request failed");
            }
        }).subscribeOn(queue);
    }

    @Override
    public Single<RxBleDeviceServices> discoverServices() {
        if (discovery.services != null) {
            return Single.just(discovery.services);
        }
        return operation("service discovery", bluetoothGatt::discoverServices, callback.servicesDiscovered)
                .map(status -> new RxBleDeviceServices(bluetoothGatt.getServices()))
                .doOnSuccess(services -> ServiceDiscoveryOperation.d(discovery, services));
    }

    @Override
    @SuppressWarnings("deprecation")
    public Single<byte[]> writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        return operation("characteristic write", () -> {
            if (Build.VERSION.SDK_INT >= 33) {
                return bluetoothGatt.writeCharacteristic(characteristic, data, characteristic.getWriteType())
                        == BluetoothGatt.GATT_SUCCESS;
            }
            characteristic.setValue(data);
            return bluetoothGatt.writeCharacteristic(characteristic);
        }, callback.written.filter(characteristic.getUuid()::equals)).map(uuid -> data);
    }

    @Override
    @SuppressWarnings("deprecation")
    public Observable<Observable<byte[]>> setupNotification(UUID characteristicUuid) {
        return discoverServices().flatMap(services -> services.getCharacteristic(characteristicUuid))
                .flatMap(characteristic -> {
                    BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
                    // Falls back to indications when the notify property is absent, while
                    // RxAndroidBle's setupNotification always writes the notification value and
                    // leaves indications to setupIndication.
                    byte[] enable = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                            ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                    return operation("notification setup", () -> {
                        if (!bluetoothGatt.setCharacteristicNotification(characteristic, true) || config == null) {
                            return false;
                        }
                        if (Build.VERSION.SDK_INT >= 33) {
                            return bluetoothGatt.writeDescriptor(config, enable) == BluetoothGatt.GATT_SUCCESS;
                        }
                        config.setValue(enable);
                        return bluetoothGatt.writeDescriptor(config);
                    }, callback.descriptorWritten.filter(characteristicUuid::equals)).map(uuid -> characteristic);
                })
                .toObservable()
                .map(characteristic -> callback.changed.filter(e -> e.getKey().equals(characteristicUuid))
                        .map(e -> e.getValue()))
                .concatWith(Observable.never())
                .doOnDispose(() -> {
                    // On dispose this stub only stops local delivery and writes no descriptor,
                    // unlike RxAndroidBle, which also writes the disable value to the client
                    // configuration descriptor.
                    BluetoothGattCharacteristic characteristic = discovery.services == null ? null
                            : discovery.services.find(characteristicUuid);
                    if (characteristic != null) {
                        bluetoothGatt.setCharacteristicNotification(characteristic, false);
                    }
                });
    }
}
