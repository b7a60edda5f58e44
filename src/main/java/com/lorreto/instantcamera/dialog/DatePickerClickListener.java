/*
 * Sends a click to DatePickerDialog's confirm or cancel handler, picked by the id fixed at
 * construction, so each button gets its own instance.
 */
package com.lorreto.instantcamera.dialog;

import android.view.View;

public final class DatePickerClickListener implements View.OnClickListener {
    public final int clickId;
    public final DatePickerDialog dialog;

    public DatePickerClickListener(DatePickerDialog datePickerDialog, int clickId) {
        this.clickId = clickId;
        this.dialog = datePickerDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 confirms; any other value cancels.
        switch (this.clickId) {
            case 0:
                DatePickerDialog.onConfirmClick(this.dialog, view);
                break;
            default:
                DatePickerDialog.onCancelClick(this.dialog, view);
                break;
        }
    }
}
