/*
 * Routes a click on the Wi-Fi name screen to one of four static handlers on
 * ModifyCameraWifiNameActivity. The action code fixed at construction picks the handler, so one
 * listener class serves several buttons, each given its own code.
 */
package com.lorreto.instantcamera.ui.modify_name;

import android.view.View;

public final class ModifyCameraWifiNameClickListener implements View.OnClickListener {
    public final int action;
    public final ModifyCameraWifiNameActivity activity;

    public ModifyCameraWifiNameClickListener(ModifyCameraWifiNameActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0, 1 and 2 map to close, clear input and finish.
        switch (this.action) {
            case 0:
                ModifyCameraWifiNameActivity.titleCloseClicked(this.activity, view);
                return;
            case 1:
                ModifyCameraWifiNameActivity.clearInputClicked(this.activity, view);
                return;
            case 2:
                ModifyCameraWifiNameActivity.finishClicked(this.activity, view);
                return;
            // Any other code, not only 3, calls submitClicked.
            default:
                ModifyCameraWifiNameActivity.submitClicked(this.activity, view);
                return;
        }
    }
}
