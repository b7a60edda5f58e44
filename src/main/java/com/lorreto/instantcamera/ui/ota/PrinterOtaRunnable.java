/*
 * Runs a printer update outcome on an activity: a thermal push success, a thermal download
 * failure, or a dye-sublimation push success. The action code picks the outcome and also sets
 * which activity class the cast expects.
 */
package com.lorreto.instantcamera.ui.ota;

import com.lorreto.instantcamera.base.BaseAppActivity;

public final class PrinterOtaRunnable implements Runnable {
    public final int action;
    public final BaseAppActivity activity;

    public PrinterOtaRunnable(BaseAppActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Codes 0 and 1 need a ThermalPrinterOTAActivity.
        switch (this.action) {
            case 0:
                ThermalPrinterOTAActivity$pushFirmwareToPrinter$2.runPushSuccess((ThermalPrinterOTAActivity) this.activity);
                return;
            case 1:
                ThermalPrinterOTAActivity$startOtaUpgrade$1$3.runDownloadFailure((ThermalPrinterOTAActivity) this.activity);
                return;
            // Any other code needs a DyeSublimationPrinterOTAActivity.
            default:
                DyeSublimationPrinterOTAActivity.pushFirmwareSuccessOnUiThread((DyeSublimationPrinterOTAActivity) this.activity);
                return;
        }
    }
}
