/*
 * Dispatches clicks from the collage editor's controls to five static CollageEditorActivity
 * handlers. The handler is picked by the classId given at construction, and the stored activity
 * and the clicked view are passed through to it.
 */
package com.lorreto.instantcamera.ui.collage;

import android.view.View;

public final class CollageClickListener implements View.OnClickListener {
    public final int classId;
    public final CollageEditorActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                CollageEditorActivity.onBorderTabClicked(this.activity, view);
                return;
            case 1:
                CollageEditorActivity.onPatternTabClicked(this.activity, view);
                return;
            case 2:
                CollageEditorActivity.onReplaceClicked(this.activity, view);
                return;
            case 3:
                CollageEditorActivity.onRotateClicked(this.activity, view);
                return;
            // Ids 0 to 3 choose the border, pattern, replace and rotate handlers; any other id,
            // not just 4, runs the mirror handler.
            default:
                CollageEditorActivity.onMirrorClicked(this.activity, view);
                return;
        }
    }

    public CollageClickListener(CollageEditorActivity collageEditorActivity, int classId) {
        this.classId = classId;
        this.activity = collageEditorActivity;
    }
}
