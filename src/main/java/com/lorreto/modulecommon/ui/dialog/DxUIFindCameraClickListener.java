/*
 * Click listener for the find-camera dialog: mode 0 reaches the close-button handler and any other
 * mode reaches the connect-button handler, both receiving the dialog and the clicked view.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUIFindCameraClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUIFindCameraDialog dialog;

    public DxUIFindCameraClickListener(DxUIFindCameraDialog dxUIFindCameraDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUIFindCameraDialog;
    }

    @Override
    public final void onClick(View view) {
        // Connect is the default branch, so a mistyped mode reaches the connect handler instead of
        // the close one.
        switch (this.mode) {
            case 0:
                DxUIFindCameraDialog.onCloseButtonClick(this.dialog, view);
                return;
            default:
                DxUIFindCameraDialog.onConnectButtonClick(this.dialog, view);
                return;
        }
    }
}
