/*
 * Sends CropActivity's cancel and confirm clicks to the activity's static handlers, using the type
 * chosen when the listener was built.
 */
package com.lorreto.instantcamera.ui.crop;

import android.view.View;

public final class CropClickListener implements View.OnClickListener {
    public final CropActivity activity;
    public final int type;

    public CropClickListener(CropActivity cropActivity, int i) {
        this.type = i;
        this.activity = cropActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CropActivity.onCancelClick(this.activity, view);
                return;
            // Any type except 0 confirms, so only 0 cancels.
            default:
                CropActivity.onSureClick(this.activity, view);
                return;
        }
    }
}
