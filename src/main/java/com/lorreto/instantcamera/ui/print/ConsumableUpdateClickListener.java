/*
 * Routes a click to one of two static handlers on ConsumableUpdateDialog, picked by the int fixed
 * at construction, so one listener class serves both dialog buttons.
 */
package com.lorreto.instantcamera.ui.print;

import android.view.View;

public final class ConsumableUpdateClickListener implements View.OnClickListener {
    public final int selector;
    public final ConsumableUpdateDialog dialog;

    public ConsumableUpdateClickListener(ConsumableUpdateDialog consumableUpdateDialog, int i) {
        this.selector = i;
        this.dialog = consumableUpdateDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ConsumableUpdateDialog.onCancelClicked(this.dialog, view);
                return;
            // Any selector other than 0, not just 1, falls through to retry.
            default:
                ConsumableUpdateDialog.onRetryClicked(this.dialog, view);
                return;
        }
    }
}
