/*
 * Sends a click to AutoShutdownTimePickerDialog's confirm or cancel handler, picked by the id
 * fixed at construction, so one class can serve both buttons with one instance per button.
 */
package com.lorreto.instantcamera.dialog;

import android.view.View;

public final class AutoShutdownTimePickerClickListener implements View.OnClickListener {
    public final int clickId;
    public final AutoShutdownTimePickerDialog dialog;

    public AutoShutdownTimePickerClickListener(AutoShutdownTimePickerDialog autoShutdownTimePickerDialog, int clickId) {
        this.clickId = clickId;
        this.dialog = autoShutdownTimePickerDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 confirms; every other value, not only 1, falls through to cancel.
        switch (this.clickId) {
            case 0:
                AutoShutdownTimePickerDialog.onConfirmClick(this.dialog, view);
                break;
            default:
                AutoShutdownTimePickerDialog.onCancelClick(this.dialog, view);
                break;
        }
    }
}
