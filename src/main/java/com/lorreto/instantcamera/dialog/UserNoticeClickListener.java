/*
 * Sends a click to UserNoticeDialog's agree or disagree handler, picked by the id fixed at
 * construction, so each button gets its own instance.
 */
package com.lorreto.instantcamera.dialog;

import android.view.View;

public final class UserNoticeClickListener implements View.OnClickListener {
    public final int clickId;
    public final UserNoticeDialog dialog;

    public UserNoticeClickListener(UserNoticeDialog userNoticeDialog, int clickId) {
        this.clickId = clickId;
        this.dialog = userNoticeDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 agrees; any other value disagrees.
        switch (this.clickId) {
            case 0:
                UserNoticeDialog.onAgreeClick(this.dialog, view);
                break;
            default:
                UserNoticeDialog.onDisagreeClick(this.dialog, view);
                break;
        }
    }
}
