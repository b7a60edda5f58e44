/*
 * Sends clicks on the beautify screen's tool buttons to BeautifyActivity's static handlers, one
 * listener per button, with the type choosing the tool.
 */
package com.lorreto.instantcamera.ui.beautify;

import android.view.View;

public final class BeautifyActivityClickListener implements View.OnClickListener {
    public final int type;
    /**
     * The handlers act on this activity, so the listener must not outlive the activity's views.
     */
    public final BeautifyActivity activity;

    public BeautifyActivityClickListener(BeautifyActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // 0 is template, 1 color, 2 filter, 3 crop, 4 photo frame, and any other value sticker.
        switch (this.type) {
            case 0:
                BeautifyActivity.onTemplateButtonClick(this.activity, view);
                return;
            case 1:
                BeautifyActivity.onColorButtonClick(this.activity, view);
                return;
            case 2:
                BeautifyActivity.onFilterButtonClick(this.activity, view);
                return;
            case 3:
                BeautifyActivity.onCropButtonClick(this.activity, view);
                return;
            case 4:
                BeautifyActivity.onPhotoFrameButtonClick(this.activity, view);
                return;
            default:
                BeautifyActivity.onStickerButtonClick(this.activity, view);
                return;
        }
    }
}
