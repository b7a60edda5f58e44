/*
 * Touch listener bound to one PrintPreviewActivity that sends events to the preview touch handler
 * for selector 0 or the edit-number touch handler for any other value, returning the handler's
 * boolean so Android knows whether the event was consumed.
 */
package com.lorreto.instantcamera.ui.print_preview;

import android.view.MotionEvent;
import android.view.View;

public final class PrintPreviewTouchListener implements View.OnTouchListener {
    public final int selector;
    public final PrintPreviewActivity activity;

    public PrintPreviewTouchListener(PrintPreviewActivity printPreviewActivity, int selector) {
        this.selector = selector;
        this.activity = printPreviewActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.selector) {
            case 0:
                return PrintPreviewActivity.onPreviewTouch(this.activity, view, motionEvent);
            default:
                return PrintPreviewActivity.onEditNumberTouch(this.activity, view, motionEvent);
        }
    }
}
