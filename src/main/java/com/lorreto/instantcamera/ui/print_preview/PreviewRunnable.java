/*
 * Runnable that performs one of four refreshes on a preview screen: the preview layout, refreshing
 * or restoring the edit display on PrintPreviewActivity, or selecting all of the print count on
 * ThermalPrintPreviewActivity.
 */
package com.lorreto.instantcamera.ui.print_preview;

import com.lorreto.instantcamera.base.BaseAppActivity;

public final class PreviewRunnable implements Runnable {
    public final int selector;
    public final BaseAppActivity activity;

    public PreviewRunnable(BaseAppActivity baseAppActivity, int i) {
        this.selector = i;
        this.activity = baseAppActivity;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                PrintPreviewActivity$onCreate$3.refreshPreviewLayout((PrintPreviewActivity) this.activity);
                return;
            case 1:
                PrintPreviewActivity.refreshEditDisplay((PrintPreviewActivity) this.activity);
                return;
            case 2:
                PrintPreviewActivity.restoreEditDisplay((PrintPreviewActivity) this.activity);
                return;
            // Selector 3 and any value outside 0 to 2 expect a ThermalPrintPreviewActivity; the
            // other branches cast to PrintPreviewActivity.
            default:
                ThermalPrintPreviewActivity.selectAllPrintNumber((ThermalPrintPreviewActivity) this.activity);
                return;
        }
    }
}
