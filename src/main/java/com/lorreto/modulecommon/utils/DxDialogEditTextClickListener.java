/*
 * Click listener bound to one EditText that forwards that field and the clicked view to
 * DxDialogUtils: mode 0 goes to the selection handler and any other mode to the focus handler.
 */
package com.lorreto.modulecommon.utils;

import android.view.View;
import android.widget.EditText;

public final class DxDialogEditTextClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * This can differ from the clicked view passed to onClick, and the handler receives both.
     */
    public final EditText text;

    public DxDialogEditTextClickListener(EditText editText, int mode) {
        this.mode = mode;
        this.text = editText;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DxDialogUtils.onEditTextSelectionClick(this.text, view);
                return;
            default:
                DxDialogUtils.onEditTextFocusClick(this.text, view);
                return;
        }
    }
}
