/* Stand-in for RxAndroidBle 3's ScanRecord (com.polidea.rxandroidble3.scan): the raw advertisement bytes. */
package com.polidea.rxandroidble3.scan;

public class ScanRecord {
    private final byte[] bytes;

    ScanRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
