/* Stand-in for RxAndroidBle 3's RxBleDevice (com.polidea.rxandroidble3): a remote device and its GATT connection. */
package com.polidea.rxandroidble3;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.polidea.rxandroidble3.exceptions.BleDisconnectedException;

import io.reactivex.rxjava3.core.Observable;

public class RxBleDevice {
    private final Context context;
    private final BluetoothDevice device;

    RxBleDevice(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public String getMacAddress() {
        return device.getAddress();
    }

    /** Null when unknown or when the app may not read it. */
    @SuppressLint("MissingPermission")
    public String getName() {
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Connects and emits the connection once connected; the stream fails when the link drops, and disposing it
     * disconnects and closes the GATT client.
     */
    @SuppressLint("MissingPermission")
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        return Observable.create(emitter -> {
            GattCallback callback = new GattCallback();
            BluetoothGatt gatt = device.connectGatt(context, autoConnect, callback, BluetoothDevice.TRANSPORT_LE);
            // One cancellable for both: setDisposable after setCancellable would dispose (disconnect) at once.
            io.reactivex.rxjava3.disposables.Disposable states = callback.connectionState.subscribe(state -> {
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    emitter.onNext(new RxBleConnectionImpl(gatt, callback));
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    emitter.tryOnError(new BleDisconnectedException(getMacAddress()));
                }
            });
            emitter.setCancellable(() -> {
                states.dispose();
                gatt.disconnect();
                gatt.close();
            });
        });
    }
}
