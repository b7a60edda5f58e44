/*
 * Click listener shared by the option hint dialog's two icons: mode 0 sends the click to the
 * left-icon handler, and any other mode sends it to the right-icon handler, passing both the
 * dialog and the clicked view.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class CommonOptionHintClickListener implements View.OnClickListener {
    public final int mode;
    public final CommonOptionHintDialog dialog;

    public CommonOptionHintClickListener(CommonOptionHintDialog commonOptionHintDialog, int mode) {
        this.mode = mode;
        this.dialog = commonOptionHintDialog;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 counts as the right icon.
        switch (this.mode) {
            case 0:
                CommonOptionHintDialog.onLeftIconClick(this.dialog, view);
                return;
            default:
                CommonOptionHintDialog.onRightIconClick(this.dialog, view);
                return;
        }
    }
}
