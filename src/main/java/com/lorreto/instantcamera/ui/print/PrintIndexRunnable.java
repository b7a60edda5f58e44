/*
 * Runnable carrying an int value into one of three progress handlers: transfer or print progress
 * on the dye-sublimation activity, or a shown value on the PLD camera activity.
 */
package com.lorreto.instantcamera.ui.print;

import com.lorreto.instantcamera.base.BaseAppActivity;

public final class PrintIndexRunnable implements Runnable {
    public final int index;
    public final int selector;
    public final BaseAppActivity activity;

    /**
     * Argument order is activity, value, selector; for example (a, 40, 1) reports print progress
     * 40, while swapping the ints would select the wrong branch.
     */
    public PrintIndexRunnable(BaseAppActivity baseAppActivity, int i, int i2) {
        this.selector = i2;
        this.activity = baseAppActivity;
        this.index = i;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                DyeSublimationPrinterPrintActivity$doPrintTask$1$3.onTransferProgress((DyeSublimationPrinterPrintActivity) this.activity, this.index);
                return;
            case 1:
                DyeSublimationPrinterPrintActivity$doPrintTask$1$4.onPrintProgress((DyeSublimationPrinterPrintActivity) this.activity, this.index);
                return;
            default:
                PLDCameraPrintActivity.showProgressValue((PLDCameraPrintActivity) this.activity, this.index);
                return;
        }
    }
}
