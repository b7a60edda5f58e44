/*
 * Dispatches View clicks in the content editor to one of three static handlers on
 * ContentEditActivity, picked by the type given at construction.
 */
package com.lorreto.instantcamera.ui.content_edit;

import android.view.View;

public final class ContentEditClickListener implements View.OnClickListener {
    public final ContentEditActivity activity;
    public final int type;

    public ContentEditClickListener(ContentEditActivity contentEditActivity, int type) {
        this.type = type;
        this.activity = contentEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ContentEditActivity.onBackClick(this.activity, view);
                return;
            case 1:
                ContentEditActivity.onPaperSelectorClick(this.activity, view);
                return;
            // Any type besides 0 and 1 reaches the print-button handler rather than doing nothing.
            default:
                ContentEditActivity.onPrintButtonClick(this.activity, view);
                return;
        }
    }
}
