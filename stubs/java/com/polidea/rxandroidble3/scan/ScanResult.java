/* Stand-in for RxAndroidBle 3's ScanResult (com.polidea.rxandroidble3.scan): a device seen and its advertisement. */
package com.polidea.rxandroidble3.scan;

import com.polidea.rxandroidble3.RxBleDevice;

public class ScanResult {
    private final RxBleDevice bleDevice;
    private final ScanRecord scanRecord;

    public ScanResult(RxBleDevice bleDevice, byte[] scanRecord) {
        this.bleDevice = bleDevice;
        this.scanRecord = new ScanRecord(scanRecord);
    }

    public RxBleDevice getBleDevice() {
        return bleDevice;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }
}
