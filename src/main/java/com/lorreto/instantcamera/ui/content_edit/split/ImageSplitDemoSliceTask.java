/*
 * Runnable that reports printing progress for one slice back to ImageSplitDemoActivity: either
 * that the last group was written (type 0) or that all slices succeeded (any other type).
 */
package com.lorreto.instantcamera.ui.content_edit.split;

public final class ImageSplitDemoSliceTask implements Runnable {
    public final int type;
    public final ImageSplitDemoActivity activity;
    public final int slice;

    /**
     * Argument order differs from field order: the slice index comes second and the type third.
     */
    public ImageSplitDemoSliceTask(ImageSplitDemoActivity imageSplitDemoActivity, int i, int i2) {
        this.type = i2;
        this.activity = imageSplitDemoActivity;
        this.slice = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ImageSplitDemoActivity$printSlice$3.notifyLastGroupWritten(this.activity, this.slice);
                return;
            default:
                ImageSplitDemoActivity$printSlice$4.notifyAllSuccess(this.activity, this.slice);
                return;
        }
    }
}
