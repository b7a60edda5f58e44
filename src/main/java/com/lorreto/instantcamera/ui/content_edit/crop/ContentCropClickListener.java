/*
 * Routes the two buttons of ContentCropActivity to its static cancel or confirm handler according
 * to the type set at construction.
 */
package com.lorreto.instantcamera.ui.content_edit.crop;

import android.view.View;

public final class ContentCropClickListener implements View.OnClickListener {
    public final ContentCropActivity activity;
    public final int type;

    public ContentCropClickListener(ContentCropActivity contentCropActivity, int i) {
        this.type = i;
        this.activity = contentCropActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ContentCropActivity.onCancelClick(this.activity, view);
                return;
            // Only 0 cancels; every other type, not just 1, confirms the crop.
            default:
                ContentCropActivity.onSureClick(this.activity, view);
                return;
        }
    }
}
