/*
 * Click listener for the template description dialog: mode 0 calls the close handler and any other
 * mode calls onISeeClicked, each with the dialog and the clicked view.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUITemplateDescribeClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUITemplateDescribeDialog dialog;

    public DxUITemplateDescribeClickListener(DxUITemplateDescribeDialog dxUITemplateDescribeDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUITemplateDescribeDialog;
    }

    @Override
    public final void onClick(View view) {
        // All non-zero modes map to onISeeClicked.
        switch (this.mode) {
            case 0:
                DxUITemplateDescribeDialog.onCloseClicked(this.dialog, view);
                return;
            default:
                DxUITemplateDescribeDialog.onISeeClicked(this.dialog, view);
                return;
        }
    }
}
