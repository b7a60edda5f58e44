/*
 * Click listener for the image quality selection dialog: selector 0 forwards to its cancel
 * handler, and any other value forwards to its confirm handler.
 */
package com.lorreto.instantcamera.ui.print_preview;

import android.view.View;

public final class ImageQualityClickListener implements View.OnClickListener {
    public final int selector;
    public final DialogImageQualitySelect dialog;

    public ImageQualityClickListener(DialogImageQualitySelect dialogImageQualitySelect, int i) {
        this.selector = i;
        this.dialog = dialogImageQualitySelect;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                DialogImageQualitySelect.onCancelClick(this.dialog, view);
                return;
            default:
                DialogImageQualitySelect.onSureClick(this.dialog, view);
                return;
        }
    }
}
