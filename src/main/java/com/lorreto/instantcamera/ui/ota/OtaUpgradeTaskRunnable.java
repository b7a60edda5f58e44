/*
 * Passes an integer download-progress value to one of three update screens. The action code
 * chooses which screen's progress method receives it, and each method needs the stored activity to
 * be of its own class.
 */
package com.lorreto.instantcamera.ui.ota;

import com.lorreto.instantcamera.base.BaseAppActivity;

public final class OtaUpgradeTaskRunnable implements Runnable {
    public final int action;
    public final int value;
    public final BaseAppActivity activity;

    /**
     * This shorter constructor always sets action 1, so it only builds tasks for OTAActivity
     * progress.
     */
    public OtaUpgradeTaskRunnable(int value, OTAActivity activity) {
        this.action = 1;
        this.value = value;
        this.activity = activity;
    }

    /**
     * Dye-sublimation tasks need code 0, and thermal printer tasks need any code other than 0 or
     * 1.
     */
    public OtaUpgradeTaskRunnable(BaseAppActivity activity, int value, int action) {
        this.action = action;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // If the activity is not of the class the code expects, the cast throws
                // ClassCastException.
                DyeSublimationPrinterOTAActivity$startOtaUpgrade$1$2.updateDownloadProgress((DyeSublimationPrinterOTAActivity) this.activity, this.value);
                return;
            case 1:
                OTAActivity$startOtaUpgrade$1$2.onDownloadProgress(this.value, (OTAActivity) this.activity);
                return;
            default:
                ThermalPrinterOTAActivity$startOtaUpgrade$1$2.runDownloadProgress((ThermalPrinterOTAActivity) this.activity, this.value);
                return;
        }
    }
}
