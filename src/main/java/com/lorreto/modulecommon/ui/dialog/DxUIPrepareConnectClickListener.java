/*
 * Click listener for the prepare-connect dialog that sends the dialog and the clicked view to the
 * close handler for mode 0 and to the connect handler otherwise.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUIPrepareConnectClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUIPrepareConnectDialog dialog;

    public DxUIPrepareConnectClickListener(DxUIPrepareConnectDialog dxUIPrepareConnectDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUIPrepareConnectDialog;
    }

    @Override
    public final void onClick(View view) {
        // Any non-zero mode is treated as the connect button, not just 1.
        switch (this.mode) {
            case 0:
                DxUIPrepareConnectDialog.onCloseClicked(this.dialog, view);
                return;
            default:
                DxUIPrepareConnectDialog.onConnectClicked(this.dialog, view);
                return;
        }
    }
}
