/*
 * Forwards a click on the thermal printer update screen to ThermalPrinterOTAActivity, using the
 * action code set at construction to pick closing or starting the update.
 */
package com.lorreto.instantcamera.ui.ota;

import android.view.View;

public final class ThermalPrinterOtaClickListener implements View.OnClickListener {
    public final int action;
    public final ThermalPrinterOTAActivity activity;

    public ThermalPrinterOtaClickListener(ThermalPrinterOTAActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only code 0 closes the screen.
        switch (this.action) {
            case 0:
                ThermalPrinterOTAActivity.onCloseClick(this.activity, view);
                return;
            // Any nonzero code, valid or not, starts the update.
            default:
                ThermalPrinterOTAActivity.onStartOtaClick(this.activity, view);
                return;
        }
    }
}
