/* Stand-in for RxAndroidBle 3's ScanFilter (com.polidea.rxandroidble3.scan): maps to android.bluetooth.le's. */
package com.polidea.rxandroidble3.scan;

import android.os.ParcelUuid;

public class ScanFilter {
    private final ParcelUuid serviceUuid;

    private ScanFilter(ParcelUuid serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public android.bluetooth.le.ScanFilter toPlatform() {
        return new android.bluetooth.le.ScanFilter.Builder().setServiceUuid(serviceUuid).build();
    }

    /**
     * Keeps only a service UUID, while RxAndroidBle's builder also filters by device name, address
     * and data.
     */
    public static class Builder {
        private ParcelUuid serviceUuid;

        public Builder setServiceUuid(ParcelUuid serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public ScanFilter build() {
            return new ScanFilter(serviceUuid);
        }
    }
}
