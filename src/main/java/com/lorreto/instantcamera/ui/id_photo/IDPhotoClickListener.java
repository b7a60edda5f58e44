/*
 * Both upload controls of IDPhotoActivity share this listener: type 0 calls the upload-view
 * handler and any other type calls the upload-button handler, each receiving the clicked view.
 */
package com.lorreto.instantcamera.ui.id_photo;

import android.view.View;

public final class IDPhotoClickListener implements View.OnClickListener {
    public final IDPhotoActivity activity;
    public final int type;

    public IDPhotoClickListener(IDPhotoActivity iDPhotoActivity, int i) {
        this.type = i;
        this.activity = iDPhotoActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                IDPhotoActivity.onUploadViewClick(this.activity, view);
                return;
            default:
                IDPhotoActivity.onUploadButtonClick(this.activity, view);
                return;
        }
    }
}
