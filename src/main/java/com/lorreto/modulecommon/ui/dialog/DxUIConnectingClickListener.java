/*
 * Forwards clicks in the connecting dialog, with the dialog and the view, to the close handler for
 * mode 0 and to the cancel-button handler for every other mode.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUIConnectingClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUIConnectingDialog dialog;

    public DxUIConnectingClickListener(DxUIConnectingDialog dxUIConnectingDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUIConnectingDialog;
    }

    @Override
    public final void onClick(View view) {
        // Two buttons share this class, and only their mode tells them apart.
        switch (this.mode) {
            case 0:
                DxUIConnectingDialog.onCloseClick(this.dialog, view);
                return;
            default:
                DxUIConnectingDialog.onCancelButtonClick(this.dialog, view);
                return;
        }
    }
}
