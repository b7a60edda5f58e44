package com.lorreto.instantcamera.ui.beautify.filter;

import android.view.View;

/**
 * Sends the filter dialog's button clicks to DialogFilter's static handlers. The type picks among
 * cancel, confirm, shutter and hide.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final int type;
    public final DialogFilter dialog;

    public FilterClickListener(DialogFilter dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DialogFilter.onCancelButtonClick(this.dialog, view);
                return;
            case 1:
                DialogFilter.onConfirmButtonClick(this.dialog, view);
                return;
            case 2:
                DialogFilter.onShutterButtonClick(this.dialog, view);
                return;
            default:
                // Any type other than 0 to 2 hides the dialog.
                DialogFilter.onHideButtonClick(this.dialog, view);
                return;
        }
    }
}
