package com.lorreto.instantcamera.ui.beautify.color_correction;

import android.view.View;

/**
 * Connects the color correction dialog's buttons to its handlers. Type 0 cancels, and any other
 * value confirms.
 */
public final class ColorCorrectionClickListener implements View.OnClickListener {
    public final int type;
    public final DialogColorCorrection dialog;

    public ColorCorrectionClickListener(DialogColorCorrection dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DialogColorCorrection.onCancelButtonClick(this.dialog, view);
                return;
            default:
                // Every type except 0 confirms, so a listener built with a mistyped value applies
                // the correction rather than discarding it.
                DialogColorCorrection.onConfirmButtonClick(this.dialog, view);
                return;
        }
    }
}
