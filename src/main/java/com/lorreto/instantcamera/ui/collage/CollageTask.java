/*
 * Runnable that resets (id 0) or animates (any other id) the background sub indicator of the
 * collage editor it holds.
 */
package com.lorreto.instantcamera.ui.collage;

public final class CollageTask implements Runnable {
    public final int classId;
    public final CollageEditorActivity activity;

    public CollageTask(CollageEditorActivity collageEditorActivity, int classId) {
        this.classId = classId;
        this.activity = collageEditorActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                CollageEditorActivity.resetBgSubIndicator(this.activity);
                return;
            // Every id besides 0 runs the animation, so the reset and the animation each need
            // their own task instance with its own id.
            default:
                CollageEditorActivity.animateBgSubIndicator(this.activity);
                return;
        }
    }
}
