/*
 * Routes a view click to one of two static handlers on ManualConnectionPLDActivity, chosen by an
 * int fixed at construction, so one listener class serves two buttons.
 */
package com.lorreto.instantcamera.ui.scan;

import android.view.View;

public final class ManualConnectionClickListener implements View.OnClickListener {

    // Selects which handler this listener dispatches to.
    public final int type;

    public final ManualConnectionPLDActivity activity;

    /**
     * Both fields are final, so the handler cannot change after the listener is attached.
     */
    public ManualConnectionClickListener(ManualConnectionPLDActivity manualConnectionPLDActivity, int type) {
        this.type = type;
        this.activity = manualConnectionPLDActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        ManualConnectionPLDActivity manualConnectionPLDActivity = this.activity;
        // Only 0 reaches onCloseClicked; every other value, such as 1 or -1, reaches
        // onGoConnectClicked.
        switch (type) {
            case 0:
                ManualConnectionPLDActivity.onCloseClicked(manualConnectionPLDActivity, view);
                return;
            default:
                ManualConnectionPLDActivity.onGoConnectClicked(manualConnectionPLDActivity, view);
                return;
        }
    }
}
