/*
 * Click listener for the backup-disconnected dialog that forwards the dialog and the clicked view
 * to one of two static handlers, chosen by the mode given at construction.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUIBackupDisconnectedClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUIBackupDisconnectedDialog dialog;

    public DxUIBackupDisconnectedClickListener(DxUIBackupDisconnectedDialog dxUIBackupDisconnectedDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUIBackupDisconnectedDialog;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 cancels; any other value, such as 1, goes to the connect handler.
        switch (this.mode) {
            case 0:
                DxUIBackupDisconnectedDialog.handleCancelClick(this.dialog, view);
                return;
            default:
                DxUIBackupDisconnectedDialog.handleConnectClick(this.dialog, view);
                return;
        }
    }
}
