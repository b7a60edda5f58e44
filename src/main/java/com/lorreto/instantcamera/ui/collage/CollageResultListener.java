/*
 * Receives f.b_2 callbacks for the collage editor and routes them by classId to the replace photo
 * handler or the add photo handler of the stored activity.
 */
package com.lorreto.instantcamera.ui.collage;

import android.net.Uri;

public final class CollageResultListener implements f.b_2 {
    public final int classId;
    public final CollageEditorActivity activity;

    public CollageResultListener(CollageEditorActivity collageEditorActivity, int classId) {
        this.classId = classId;
        this.activity = collageEditorActivity;
    }

    @Override // f.b_2
    public final void a(Object obj) {
        switch (this.classId) {
            case 0:
                CollageEditorActivity.onReplacePhotoResult(this.activity, (f.a_2) obj);
                return;
            // The object is cast to Uri here but to f.a_2 for id 0, so the id must match the type
            // the registered callback delivers.
            default:
                CollageEditorActivity.onAddPhotoResult(this.activity, (Uri) obj);
                return;
        }
    }
}
