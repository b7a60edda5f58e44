/*
 * Sends a click on the dye-sublimation printer update screen to a static handler on
 * DyeSublimationPrinterOTAActivity, chosen by the action code set at construction.
 */
package com.lorreto.instantcamera.ui.ota;

import android.view.View;

public final class DyeSublimationPrinterOtaClickListener implements View.OnClickListener {
    public final int action;
    public final DyeSublimationPrinterOTAActivity activity;

    public DyeSublimationPrinterOtaClickListener(DyeSublimationPrinterOTAActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 closes the screen.
        switch (this.action) {
            case 0:
                DyeSublimationPrinterOTAActivity.onCloseClick(this.activity, view);
                return;
            // Every nonzero code, including negative values, starts the update.
            default:
                DyeSublimationPrinterOTAActivity.onStartOtaClick(this.activity, view);
                return;
        }
    }
}
