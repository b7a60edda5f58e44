/*
 * Dispatches a view click to a handler on one of two owner types, DialogPicSelect or TagAdapter,
 * using an int code to pick both the handler and the cast for the stored target.
 */
package com.lorreto.instantcamera.ui.share_template;

import android.view.View;

public final class ShareTemplateDialogClickListener implements View.OnClickListener {

    // Selects which handler this listener dispatches to.
    public final int type;

    public final Object target;

    public ShareTemplateDialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.target;
        // Codes 0 and 1 cast the target to DialogPicSelect for cancel and confirm; any other code
        // casts it to TagAdapter, so a mismatched pair throws ClassCastException at click time.
        switch (type) {
            case 0:
                DialogPicSelect.onCancelClick((DialogPicSelect) obj, view);
                return;
            case 1:
                DialogPicSelect.onConfirmClick((DialogPicSelect) obj, view);
                return;
            default:
                TagAdapter.onAddButtonClick((TagAdapter) obj, view);
                return;
        }
    }
}
