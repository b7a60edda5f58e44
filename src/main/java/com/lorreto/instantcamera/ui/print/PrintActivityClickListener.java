/*
 * Click listener shared by two print screens: the int chosen at construction decides whether the
 * click reaches the dye-sublimation or the PLD camera activity's print-state button handler.
 */
package com.lorreto.instantcamera.ui.print;

import android.view.View;

import com.lorreto.instantcamera.base.BaseAppActivity;

public final class PrintActivityClickListener implements View.OnClickListener {
    public final int selector;
    public final BaseAppActivity activity;

    public PrintActivityClickListener(BaseAppActivity baseAppActivity, int i) {
        this.selector = i;
        this.activity = baseAppActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                // The stored BaseAppActivity is cast to the subtype this selector expects; a
                // mismatched pairing throws ClassCastException on click, not at construction.
                DyeSublimationPrinterPrintActivity.onPrintStateButtonClick((DyeSublimationPrinterPrintActivity) this.activity, view);
                return;
            default:
                PLDCameraPrintActivity.onPrintStateButtonClick((PLDCameraPrintActivity) this.activity, view);
                return;
        }
    }
}
