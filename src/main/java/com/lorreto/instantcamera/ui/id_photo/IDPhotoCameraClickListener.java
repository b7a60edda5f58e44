/*
 * Routes clicks on the ID-photo camera screen to IDPhotoCameraActivity's capture, camera-switch or
 * fill-light handler, chosen by the construction type.
 */
package com.lorreto.instantcamera.ui.id_photo;

import android.view.View;

public final class IDPhotoCameraClickListener implements View.OnClickListener {
    public final IDPhotoCameraActivity activity;
    public final int type;

    public IDPhotoCameraClickListener(IDPhotoCameraActivity iDPhotoCameraActivity, int i) {
        this.type = i;
        this.activity = iDPhotoCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                IDPhotoCameraActivity.onCaptureClick(this.activity, view);
                return;
            case 1:
                IDPhotoCameraActivity.onSwitchCameraClick(this.activity, view);
                return;
            // Type 2 and any unlisted value go to the fill-light handler.
            default:
                IDPhotoCameraActivity.onFillLightClick(this.activity, view);
                return;
        }
    }
}
