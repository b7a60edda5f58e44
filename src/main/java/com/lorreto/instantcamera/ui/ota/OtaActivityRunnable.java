/*
 * Posts work back to OTAActivity as a Runnable, with the action code choosing the timeout check or
 * the disconnect dialog.
 */
package com.lorreto.instantcamera.ui.ota;

public final class OtaActivityRunnable implements Runnable {
    public final int action;
    public final OTAActivity activity;

    public OtaActivityRunnable(int action, OTAActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                OTAActivity.runOtaTimeoutCheck(this.activity);
                return;
            // Every code except 0 shows the disconnect dialog.
            default:
                OTAActivity.showDisconnectDialog(this.activity);
                return;
        }
    }
}
