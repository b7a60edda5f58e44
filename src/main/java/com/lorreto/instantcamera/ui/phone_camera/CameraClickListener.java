/*
 * Dispatches a click on the phone camera screen to one of five static CameraActivity handlers. The
 * action code bound at construction selects the handler, letting one class serve close, shutter,
 * grayscale, camera switch and tab toggle.
 */
package com.lorreto.instantcamera.ui.phone_camera;

import android.view.View;

public final class CameraClickListener implements View.OnClickListener {
    public final int action;
    public final CameraActivity activity;

    public CameraClickListener(CameraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 3 map in order to close, shutter, grayscale and switch camera.
        switch (this.action) {
            case 0:
                CameraActivity.onCloseClick(this.activity, view);
                return;
            case 1:
                CameraActivity.onShutterClick(this.activity, view);
                return;
            case 2:
                CameraActivity.onGrayscaleClick(this.activity, view);
                return;
            case 3:
                CameraActivity.onSwitchCameraClick(this.activity, view);
                return;
            // Any code outside 0 to 3 toggles the tab.
            default:
                CameraActivity.onTabToggleClick(this.activity, view);
                return;
        }
    }
}
