/*
 * Delivers a firmware File to an update screen once the download has finished. The action code
 * picks the target activity class, so the stored BaseAppActivity must match that class.
 */
package com.lorreto.instantcamera.ui.ota;

import com.lorreto.instantcamera.base.BaseAppActivity;

import java.io.File;

public final class OtaUpgradeFileRunnable implements Runnable {
    public final int action;
    public final BaseAppActivity activity;
    public final File file;

    public OtaUpgradeFileRunnable(BaseAppActivity activity, File file, int action) {
        this.action = action;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                File file = this.file;
                // Code 0 requires an OTAActivity, and any other type throws ClassCastException
                // when the task runs.
                OTAActivity$startOtaUpgrade$1$1.onFirmwareDownloaded((OTAActivity) this.activity, file);
                return;
            // Any other code requires a ThermalPrinterOTAActivity.
            default:
                File firmwareFile = this.file;
                ThermalPrinterOTAActivity$startOtaUpgrade$1$1.runDownloadComplete((ThermalPrinterOTAActivity) this.activity, firmwareFile);
                return;
        }
    }
}
