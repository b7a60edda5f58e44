/*
 * Forwards a click on the OTA screen to OTAActivity, using the stored action code to choose
 * between closing and starting the update.
 */
package com.lorreto.instantcamera.ui.ota;

import android.view.View;

public final class OtaActivityClickListener implements View.OnClickListener {
    public final int action;
    public final OTAActivity activity;

    /**
     * Unlike the printer listeners, this constructor takes the action code before the activity.
     */
    public OtaActivityClickListener(int action, OTAActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                OTAActivity.onCloseClicked(this.activity, view);
                return;
            // Any code other than 0 starts the update.
            default:
                OTAActivity.onStartOtaClicked(this.activity, view);
                return;
        }
    }
}
