/*
 * Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3, dariuszseweryn/RxAndroidBle), not served here: scan,
 * connect, MTU, service discovery, write and notify as Rx streams over android.bluetooth.
 */
package com.polidea.rxandroidble3;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

import com.polidea.rxandroidble3.scan.ScanFilter;
import com.polidea.rxandroidble3.scan.ScanResult;
import com.polidea.rxandroidble3.scan.ScanSettings;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public class RxBleClient {
    private final Context context;

    private RxBleClient(Context context) {
        this.context = context;
    }

    public static RxBleClient create(Context context) {
        return new RxBleClient(context.getApplicationContext());
    }

    BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public RxBleDevice getBleDevice(String macAddress) {
        return new RxBleDevice(context, adapter().getRemoteDevice(macAddress));
    }

    /** Scans until disposed; fails when Bluetooth is off or the scan cannot start. */
    @SuppressLint("MissingPermission")
    public Observable<ScanResult> scanBleDevices(ScanSettings settings, ScanFilter... filters) {
        return Observable.create(emitter -> {
            BluetoothLeScanner scanner = adapter() == null ? null : adapter().getBluetoothLeScanner();
            if (scanner == null) {
                // Scan errors here are IllegalStateException, where RxAndroidBle emits
                // BleScanException carrying a reason code.
                emitter.onError(new IllegalStateException("Bluetooth is not available"));
                return;
            }
            List<android.bluetooth.le.ScanFilter> platformFilters = new ArrayList<>();
            for (ScanFilter filter : filters) {
                platformFilters.add(filter.toPlatform());
            }
            android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                    // after startScan has returned, as Android delivers them (never inside the start call)
                    main.post(() -> emitter.onNext(new ScanResult(new RxBleDevice(context, result.getDevice()),
                            result.getScanRecord() == null ? null : result.getScanRecord().getBytes())));
                }

                @Override
                public void onScanFailed(int errorCode) {
                    emitter.onError(new IllegalStateException("BLE scan failed: " + errorCode));
                }
            };
            scanner.startScan(platformFilters, settings.toPlatform(), callback);
            emitter.setCancellable(() -> scanner.stopScan(callback));
        });
    }
}
