/*
 * Click listener for ThermalPrintPreviewActivity whose selector picks one of four handlers:
 * connect now, print, precision selector or title close. Each instance stays bound to one activity
 * and one action for its lifetime.
 */
package com.lorreto.instantcamera.ui.print_preview;

import android.view.View;

public final class ThermalPreviewClickListener implements View.OnClickListener {
    public final int selector;
    public final ThermalPrintPreviewActivity activity;

    public ThermalPreviewClickListener(ThermalPrintPreviewActivity thermalPrintPreviewActivity, int i) {
        this.selector = i;
        this.activity = thermalPrintPreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ThermalPrintPreviewActivity.onConnectNowClick(this.activity, view);
                return;
            case 1:
                ThermalPrintPreviewActivity.onPrintButtonClick(this.activity, view);
                return;
            case 2:
                ThermalPrintPreviewActivity.onPrecisionSelectorClick(this.activity, view);
                return;
            // Selector 3 and every value outside 0 to 2 go to the title close handler.
            default:
                ThermalPrintPreviewActivity.onTitleCloseClick(this.activity, view);
                return;
        }
    }
}
