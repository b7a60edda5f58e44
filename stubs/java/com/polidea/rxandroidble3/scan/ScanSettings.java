/* Stand-in for RxAndroidBle 3's ScanSettings (com.polidea.rxandroidble3.scan): maps to android.bluetooth.le's. */
package com.polidea.rxandroidble3.scan;

public class ScanSettings {
    public static final int SCAN_MODE_LOW_POWER = android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_POWER;
    public static final int SCAN_MODE_BALANCED = android.bluetooth.le.ScanSettings.SCAN_MODE_BALANCED;
    public static final int SCAN_MODE_LOW_LATENCY = android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY;

    private final int scanMode;

    private ScanSettings(int scanMode) {
        this.scanMode = scanMode;
    }

    public android.bluetooth.le.ScanSettings toPlatform() {
        return new android.bluetooth.le.ScanSettings.Builder().setScanMode(scanMode).build();
    }

    /**
     * Holds only the scan mode, while RxAndroidBle's builder also sets callback type, match mode
     * and more.
     */
    public static class Builder {
        private int scanMode = SCAN_MODE_LOW_POWER;

        public Builder setScanMode(int scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public ScanSettings build() {
            return new ScanSettings(scanMode);
        }
    }
}
