/*
 * Forwards clicks in the tap-to-tap dialog, along with the dialog and the view, to the close
 * handler for mode 0 and to the sure handler for any other mode.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUITapToTapClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUITapToTapDialog dialog;

    public DxUITapToTapClickListener(DxUITapToTapDialog dxUITapToTapDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUITapToTapDialog;
    }

    @Override
    public final void onClick(View view) {
        // The checked-change listener stores no dialog, but these click handlers take the dialog
        // explicitly.
        switch (this.mode) {
            case 0:
                DxUITapToTapDialog.onCloseClicked(this.dialog, view);
                return;
            default:
                DxUITapToTapDialog.onSureClicked(this.dialog, view);
                return;
        }
    }
}
