/*
 * Routes clicks on the app update dialog to its static handlers: mode 0 to the close handler and
 * any other mode to the sure handler, each receiving the dialog and the view.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUIAppUpdateClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUIAppUpdateDialog dialog;

    public DxUIAppUpdateClickListener(DxUIAppUpdateDialog dxUIAppUpdateDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUIAppUpdateDialog;
    }

    @Override
    public final void onClick(View view) {
        // The sure handler is the default branch, so only an exact 0 closes.
        switch (this.mode) {
            case 0:
                DxUIAppUpdateDialog.handleCloseClick(this.dialog, view);
                return;
            default:
                DxUIAppUpdateDialog.handleSureClick(this.dialog, view);
                return;
        }
    }
}
