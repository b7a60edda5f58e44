/*
 * Routes clicks on ImageSplitDemoActivity's controls to its static handlers: picking an image,
 * running the split, printing everything, and the add and reduce steppers. The type fixed at
 * construction decides which one each listener instance calls.
 */
package com.lorreto.instantcamera.ui.content_edit.split;

import android.view.View;

public final class ImageSplitDemoClickListener implements View.OnClickListener {
    public final ImageSplitDemoActivity activity;
    public final int type;

    public ImageSplitDemoClickListener(ImageSplitDemoActivity imageSplitDemoActivity, int i) {
        this.type = i;
        this.activity = imageSplitDemoActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ImageSplitDemoActivity.onPickImageClick(this.activity, view);
                return;
            case 1:
                ImageSplitDemoActivity.onSplitProcessClick(this.activity, view);
                return;
            case 2:
                ImageSplitDemoActivity.onPrintAllClick(this.activity, view);
                return;
            case 3:
                ImageSplitDemoActivity.onAddClick(this.activity, view);
                return;
            // Type 4 and every other value not matched above go to the reduce handler.
            default:
                ImageSplitDemoActivity.onReduceClick(this.activity, view);
                return;
        }
    }
}
