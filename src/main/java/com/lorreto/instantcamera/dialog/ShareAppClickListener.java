/*
 * Sends a click to one of ShareAppDialog's three handlers, picked by the id fixed at construction,
 * so each button gets its own instance.
 */
package com.lorreto.instantcamera.dialog;

import android.view.View;

public final class ShareAppClickListener implements View.OnClickListener {
    public final int clickId;
    public final ShareAppDialog dialog;

    public ShareAppClickListener(ShareAppDialog shareAppDialog, int i) {
        this.clickId = i;
        this.dialog = shareAppDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // 0 shares, 1 copies the link, and any other value cancels.
        switch (this.clickId) {
            case 0:
                ShareAppDialog.onShareClick(this.dialog, view);
                break;
            case 1:
                ShareAppDialog.onCopyLinkClick(this.dialog, view);
                break;
            default:
                ShareAppDialog.onCancelClick(this.dialog, view);
                break;
        }
    }
}
