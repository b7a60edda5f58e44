/*
 * Touch listener that forwards the event to an image touch handler on PreLookPrintPreviewActivity
 * or a dismiss touch handler on ThermalPrintPreviewActivity, depending on the selector.
 */
package com.lorreto.instantcamera.ui.print_preview;

import android.view.MotionEvent;
import android.view.View;

import com.lorreto.instantcamera.base.BaseAppActivity;

public final class PreviewTouchListener implements View.OnTouchListener {
    public final int selector;
    public final BaseAppActivity activity;

    public PreviewTouchListener(BaseAppActivity baseAppActivity, int i) {
        this.selector = i;
        this.activity = baseAppActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The handler's boolean goes straight back to Android, where true marks the touch as
        // consumed and stops further dispatch to the view.
        switch (this.selector) {
            case 0:
                return PreLookPrintPreviewActivity.onImageTouch((PreLookPrintPreviewActivity) this.activity, view, motionEvent);
            default:
                return ThermalPrintPreviewActivity.onDismissTouch((ThermalPrintPreviewActivity) this.activity, view, motionEvent);
        }
    }
}
