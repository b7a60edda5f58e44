/*
 * Runnable that performs one of three small UI steps for the split demo. The type decides both
 * which static routine runs and how the single Object field is cast.
 */
package com.lorreto.instantcamera.ui.content_edit.split;

import android.widget.ScrollView;

public final class ImageSplitDemoTask implements Runnable {
    public final int type;
    // Holds an ImageSplitDemoActivity, a ScrollView or a String depending on type
    public final Object activity;

    public ImageSplitDemoTask(Object obj, int i) {
        this.type = i;
        this.activity = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A payload that does not match the type, such as a String with type 1, throws
        // ClassCastException when run.
        switch (this.type) {
            case 0:
                ImageSplitDemoActivity$performSplitAndGrayScale$1.hideSplitProcessingUi((ImageSplitDemoActivity) this.activity);
                return;
            case 1:
                ImageSplitDemoActivity.scrollViewToBottom((ScrollView) this.activity);
                return;
            default:
                ImageSplitDemoActivity.updateGlobalLoadingMessage((String) this.activity);
                return;
        }
    }
}
