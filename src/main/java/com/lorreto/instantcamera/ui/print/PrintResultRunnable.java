/*
 * Runnable that hands an untyped payload to one of five handlers on the dye-sublimation or PLD
 * camera print activity, casting both the activity and the payload to the types that branch needs.
 */
package com.lorreto.instantcamera.ui.print;

import android.graphics.Bitmap;

import callback.VoidCallback;
import com.lorreto.instantcamera.base.BaseAppActivity;

public final class PrintResultRunnable implements Runnable {
    /**
     * Its runtime type must match the selector: Bitmap for 0, Exception for 1, VoidCallback for 3,
     * String for 2 and every value outside 0 to 3; a mismatch throws ClassCastException when run.
     */
    public final Object payload;
    public final int selector;
    public final BaseAppActivity activity;

    public PrintResultRunnable(BaseAppActivity baseAppActivity, Object obj, int i) {
        this.selector = i;
        this.activity = baseAppActivity;
        this.payload = obj;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                DyeSublimationPrinterPrintActivity$doPrintTask$1.displayBitmapAndStartTransfer((DyeSublimationPrinterPrintActivity) this.activity, (Bitmap) this.payload);
                return;
            case 1:
                DyeSublimationPrinterPrintActivity$doPrintTask$1$6.onPrintFailure((DyeSublimationPrinterPrintActivity) this.activity, (Exception) this.payload);
                return;
            case 2:
                DyeSublimationPrinterPrintActivity.runPendingRawPrinterErrorTimeout((DyeSublimationPrinterPrintActivity) this.activity, (String) this.payload);
                return;
            case 3:
                DyeSublimationPrinterPrintActivity.runPreflightCheckTimeout((DyeSublimationPrinterPrintActivity) this.activity, (VoidCallback) this.payload);
                return;
            default:
                PLDCameraPrintActivity.showPrintTip2((PLDCameraPrintActivity) this.activity, (String) this.payload);
                return;
        }
    }
}
