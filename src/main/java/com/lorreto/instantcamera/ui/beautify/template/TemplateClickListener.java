package com.lorreto.instantcamera.ui.beautify.template;

import android.view.View;

/**
 * Sends the template dialog's button clicks to DialogTemplate's static handlers. The type selects
 * cancel, confirm, shutter or dismiss.
 */
public final class TemplateClickListener implements View.OnClickListener {
    public final int type;
    public final DialogTemplate dialog;

    public TemplateClickListener(DialogTemplate dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DialogTemplate.onCancelClick(this.dialog, view);
                return;
            case 1:
                DialogTemplate.onConfirmClick(this.dialog, view);
                return;
            case 2:
                DialogTemplate.onShutterButtonClick(this.dialog, view);
                return;
            default:
                // Any type outside 0 to 2 dismisses the dialog.
                DialogTemplate.onDismissClick(this.dialog, view);
                return;
        }
    }
}
