/*
 * Deferred action on an EditText: mode 0 asks DxDialogUtils to request popup focus for it, and any
 * other mode passes it to DateSelector.a.
 */
package com.lorreto.modulecommon.utils;

import android.widget.EditText;

import com.google.android.material.datepicker.DateSelector;

public final class DxDialogEditTextTask implements Runnable {
    public final int mode;
    public final EditText text;

    public DxDialogEditTextTask(EditText editText, int mode) {
        this.mode = mode;
        this.text = editText;
    }

    @Override
    public final void run() {
        // Only an exact 0 takes the DxDialogUtils path.
        switch (this.mode) {
            case 0:
                DxDialogUtils.requestPopupEditTextFocus(this.text);
                return;
            default:
                DateSelector.a(this.text);
                return;
        }
    }
}
