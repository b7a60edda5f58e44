/*
 * Routes clicks from several album views to one of five static AlbumActivity handlers. The handler
 * is chosen by the classId fixed at construction, so one listener class serves every button, and
 * the stored activity and the clicked view are forwarded to that handler.
 */
package com.lorreto.instantcamera.ui.camera_pic_check;

import android.view.View;

public final class AlbumClickListener implements View.OnClickListener {
    public final int classId;
    public final AlbumActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                AlbumActivity.onSelectAllClick(this.activity, view);
                return;
            case 1:
                AlbumActivity.onRequestBackupClick(this.activity, view);
                return;
            case 2:
                AlbumActivity.onNormalModeClick(this.activity, view);
                return;
            case 3:
                AlbumActivity.onActionClick(this.activity, view);
                return;
            // Any classId other than 0 to 3, negative ones included, falls through to the close
            // handler, so a wrong id never throws but runs the close action instead.
            default:
                AlbumActivity.onCloseClick(this.activity, view);
                return;
        }
    }

    public AlbumClickListener(AlbumActivity albumActivity, int classId) {
        this.classId = classId;
        this.activity = albumActivity;
    }
}
