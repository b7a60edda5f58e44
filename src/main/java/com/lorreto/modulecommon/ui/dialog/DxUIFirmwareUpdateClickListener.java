/*
 * Routes clicks in the firmware update dialog to its static close handler or sure handler, passing
 * the dialog held here and the clicked view.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUIFirmwareUpdateClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUIFirmwareUpdateDialog dialog;

    public DxUIFirmwareUpdateClickListener(DxUIFirmwareUpdateDialog dxUIFirmwareUpdateDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUIFirmwareUpdateDialog;
    }

    @Override
    public final void onClick(View view) {
        // Only an exact 0 closes; every other mode, for example 1, reaches the sure-button
        // handler.
        switch (this.mode) {
            case 0:
                DxUIFirmwareUpdateDialog.onCloseButtonClick(this.dialog, view);
                return;
            default:
                DxUIFirmwareUpdateDialog.onSureButtonClick(this.dialog, view);
                return;
        }
    }
}
