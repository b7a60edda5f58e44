/*
 * Click listener that pairs a Dialog with a VoidCallback and, by selector, passes both plus the
 * clicked view to the print-preview print-now handler or to one of five DxDialogUtils button
 * handlers: tip confirm, error cancel, error confirm, confirm or cancel.
 */
package com.lorreto.instantcamera.ui.print_preview;

import android.app.Dialog;
import android.view.View;

import callback.VoidCallback;
import com.lorreto.modulecommon.utils.DxDialogUtils;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int selector;
    public final Dialog dialog;
    public final VoidCallback listener;

    public DialogActionClickListener(VoidCallback voidCallback, Dialog dialog, int i) {
        this.selector = i;
        this.listener = voidCallback;
        this.dialog = dialog;
    }

    /**
     * The two-argument form fixes the selector at 0, so it routes to the print-now handler; note
     * its argument order differs from the three-argument constructor.
     */
    public DialogActionClickListener(Dialog dialog, VoidCallback voidCallback) {
        this.selector = 0;
        this.dialog = dialog;
        this.listener = voidCallback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                PrintPreviewActivity.onPrintNowClick(this.dialog, this.listener, view);
                return;
            case 1:
                DxDialogUtils.onTipConfirmClick(this.dialog, this.listener, view);
                return;
            case 2:
                DxDialogUtils.onErrorCancelClick(this.dialog, this.listener, view);
                return;
            case 3:
                DxDialogUtils.onErrorConfirmClick(this.dialog, this.listener, view);
                return;
            case 4:
                DxDialogUtils.onConfirmClick(this.dialog, this.listener, view);
                return;
            // Selector 5 and every value outside 0 to 4 land on the plain cancel handler.
            default:
                DxDialogUtils.onCancelClick(this.dialog, this.listener, view);
                return;
        }
    }
}
