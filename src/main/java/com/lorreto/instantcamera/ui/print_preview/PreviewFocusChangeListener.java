/*
 * Focus-change listener for the print-count input on two preview screens; the selector decides
 * which activity's handler receives the view and the gained-or-lost focus flag.
 */
package com.lorreto.instantcamera.ui.print_preview;

import android.view.View;

import com.lorreto.instantcamera.base.BaseAppActivity;

public final class PreviewFocusChangeListener implements View.OnFocusChangeListener {
    public final int selector;
    public final BaseAppActivity activity;

    public PreviewFocusChangeListener(BaseAppActivity baseAppActivity, int i) {
        this.selector = i;
        this.activity = baseAppActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.selector) {
            case 0:
                // Selector 0 needs the stored activity to be a PrintPreviewActivity, otherwise the
                // cast throws when focus changes.
                PrintPreviewActivity.onPrintNumberFocusChange((PrintPreviewActivity) this.activity, view, z);
                return;
            default:
                ThermalPrintPreviewActivity.onPrintNumberFocusChange((ThermalPrintPreviewActivity) this.activity, view, z);
                return;
        }
    }
}
