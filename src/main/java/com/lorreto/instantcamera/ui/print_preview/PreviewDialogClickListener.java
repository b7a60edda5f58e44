/*
 * Click listener holding a plain Dialog whose selector picks between two screens: 0 dismisses the
 * print-ready dialog through PrintPreviewActivity, any other value runs
 * ThermalPrintPreviewActivity's cancel-settings handler on that dialog.
 */
package com.lorreto.instantcamera.ui.print_preview;

import android.app.Dialog;
import android.view.View;

public final class PreviewDialogClickListener implements View.OnClickListener {
    public final int selector;
    public final Dialog dialog;

    public PreviewDialogClickListener(Dialog dialog, int i) {
        this.selector = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                PrintPreviewActivity.dismissPrintReadyDialog(this.dialog, view);
                return;
            default:
                ThermalPrintPreviewActivity.onCancelSettingsClick(this.dialog, view);
                return;
        }
    }
}
