/*
 * Sends clicks from the connect-camera dialog to three static handlers chosen by mode: 0 for the
 * Wi-Fi settings tip, 1 for the Wi-Fi settings handler, and any other value for closing.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUIConnectCameraClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUIConnectCameraDialog dialog;

    public DxUIConnectCameraClickListener(DxUIConnectCameraDialog dxUIConnectCameraDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUIConnectCameraDialog;
    }

    @Override
    public final void onClick(View view) {
        // Close is the fallback, so a mode of 2 or any unexpected value reaches the close handler
        // rather than a Wi-Fi one.
        switch (this.mode) {
            case 0:
                DxUIConnectCameraDialog.goToWifiSettingsTip(this.dialog, view);
                return;
            case 1:
                DxUIConnectCameraDialog.goToWifiSettings(this.dialog, view);
                return;
            default:
                DxUIConnectCameraDialog.handleCloseClick(this.dialog, view);
                return;
        }
    }
}
