/*
 * Handles clicks on ImageSplitActivity's four controls (add, reduce, cancel and confirm) by
 * calling the matching static handler on the activity, chosen by the construction-time type.
 */
package com.lorreto.instantcamera.ui.content_edit.split;

import android.view.View;

public final class ImageSplitClickListener implements View.OnClickListener {
    public final ImageSplitActivity activity;
    public final int type;

    public ImageSplitClickListener(ImageSplitActivity imageSplitActivity, int i) {
        this.type = i;
        this.activity = imageSplitActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ImageSplitActivity.onAddClick(this.activity, view);
                return;
            case 1:
                ImageSplitActivity.onReduceClick(this.activity, view);
                return;
            case 2:
                ImageSplitActivity.onCancelClick(this.activity, view);
                return;
            // Type 3 and any unlisted value reach the confirm handler, so an out-of-range type
            // confirms instead of being ignored.
            default:
                ImageSplitActivity.onSureClick(this.activity, view);
                return;
        }
    }
}
