/*
 * Runnable that calls one of three static routines for a DyeSublimationPrinterPrintActivity,
 * picked by the int given at construction; both fields are final, so one instance runs the same
 * branch every time it is run.
 */
package com.lorreto.instantcamera.ui.print;

public final class DyeSublimationPrintRunnable implements Runnable {
    public final int selector;
    public final DyeSublimationPrinterPrintActivity activity;

    public DyeSublimationPrintRunnable(DyeSublimationPrinterPrintActivity dyeSublimationPrinterPrintActivity, int i) {
        this.selector = i;
        this.activity = dyeSublimationPrinterPrintActivity;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                DyeSublimationPrinterPrintActivity$doPrintTask$1.showCompletedState(this.activity);
                return;
            case 1:
                DyeSublimationPrinterPrintActivity$doPrintTask$1.showNestedCompletedState(this.activity);
                return;
            // Every selector other than 0 and 1 ends here, so 2 or any unexpected value triggers
            // the transfer timeout routine.
            default:
                DyeSublimationPrinterPrintActivity.runTransferToPrintTimeout(this.activity);
                return;
        }
    }
}
