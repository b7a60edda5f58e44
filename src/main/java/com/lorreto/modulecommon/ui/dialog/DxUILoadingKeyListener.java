/*
 * Passes dialog key events to the loading dialog's companion; under the Android OnKeyListener
 * contract, a true result consumes the key and false leaves it to default handling.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DxUILoadingKeyListener implements DialogInterface.OnKeyListener {
    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return DxUILoadingDialog.Companion.onDialogKey(dialogInterface, keyCode, keyEvent);
    }
}
