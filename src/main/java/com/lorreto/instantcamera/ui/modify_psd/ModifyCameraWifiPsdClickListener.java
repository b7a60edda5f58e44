/*
 * Sends a click on the Wi-Fi password screen to one of five static handlers on
 * ModifyCameraWifiPsdActivity. The action code chosen when the listener is built selects the
 * handler, so each button gets its own instance of this one class.
 */
package com.lorreto.instantcamera.ui.modify_psd;

import android.view.View;

public final class ModifyCameraWifiPsdClickListener implements View.OnClickListener {
    public final int action;
    public final ModifyCameraWifiPsdActivity activity;

    public ModifyCameraWifiPsdClickListener(ModifyCameraWifiPsdActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 3 map to close, finish, submit and the password visibility toggle.
        switch (this.action) {
            case 0:
                ModifyCameraWifiPsdActivity.titleCloseClicked(this.activity, view);
                return;
            case 1:
                ModifyCameraWifiPsdActivity.finishClicked(this.activity, view);
                return;
            case 2:
                ModifyCameraWifiPsdActivity.submitClicked(this.activity, view);
                return;
            case 3:
                ModifyCameraWifiPsdActivity.togglePasswordClicked(this.activity, view);
                return;
            // Any code other than 0 to 3 toggles the confirm field, so a mistyped code acts on the
            // confirm field and is not ignored.
            default:
                ModifyCameraWifiPsdActivity.toggleConfirmPasswordClicked(this.activity, view);
                return;
        }
    }
}
