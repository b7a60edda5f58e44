/*
 * Click listener for ThermalPrinterPrintActivity that forwards a click to either the close handler
 * or the primary action handler, depending on the int fixed when it was built.
 */
package com.lorreto.instantcamera.ui.print;

import android.view.View;

public final class ThermalPrinterClickListener implements View.OnClickListener {
    public final int selector;
    public final ThermalPrinterPrintActivity activity;

    public ThermalPrinterClickListener(ThermalPrinterPrintActivity thermalPrinterPrintActivity, int i) {
        this.selector = i;
        this.activity = thermalPrinterPrintActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ThermalPrinterPrintActivity.onCloseClick(this.activity, view);
                return;
            // Any selector except 0 is treated as the primary action.
            default:
                ThermalPrinterPrintActivity.onPrimaryActionClick(this.activity, view);
                return;
        }
    }
}
