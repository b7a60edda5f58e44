/*
 * Carries a firmware path string to one of two failure handlers on ThermalPrinterOTAActivity. The
 * action code decides whether the failure is reported for pushing firmware or for fetching
 * firmware info.
 */
package com.lorreto.instantcamera.ui.ota;

public final class ThermalPrinterFirmwareRunnable implements Runnable {
    public final int action;
    public final ThermalPrinterOTAActivity activity;
    public final String firmwarePath;

    public ThermalPrinterFirmwareRunnable(ThermalPrinterOTAActivity activity, String firmwarePath, int action) {
        this.action = action;
        this.activity = activity;
        this.firmwarePath = firmwarePath;
    }

    @Override
    public final void run() {
        // Only 0 reports a push failure.
        switch (this.action) {
            case 0:
                String path = this.firmwarePath;
                ThermalPrinterOTAActivity$pushFirmwareToPrinter$3.runPushFailure(this.activity, path);
                return;
            // Every other code reports a firmware-info failure with the same stored path.
            default:
                ThermalPrinterOTAActivity$startOtaUpgrade$2.runFirmwareInfoFailure(this.activity, this.firmwarePath);
                return;
        }
    }
}
