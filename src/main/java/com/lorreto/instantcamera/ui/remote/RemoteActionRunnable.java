/*
 * Runnable that applies one of eight state changes to RemoteActivity, such as connected or
 * disconnected, shutter state, showing or hiding loading, or refreshing or resetting the preview,
 * chosen by the int fixed at construction.
 */
package com.lorreto.instantcamera.ui.remote;

public final class RemoteActionRunnable implements Runnable {
    public final int selector;
    public final RemoteActivity activity;

    public RemoteActionRunnable(RemoteActivity remoteActivity, int i) {
        this.selector = i;
        this.activity = remoteActivity;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                RemoteActivity.onConnected(this.activity);
                return;
            case 1:
                RemoteActivity.onDisconnected(this.activity);
                return;
            case 2:
                RemoteActivity.updateShutterState(this.activity);
                return;
            case 3:
                RemoteActivity.hideLoading(this.activity);
                return;
            case 4:
                RemoteActivity.showLoading(this.activity);
                return;
            case 5:
                RemoteActivity.refreshPreview(this.activity);
                return;
            case 6:
                RemoteActivity.resetPreview(this.activity);
                return;
            // Selector 7 and any value outside 0 to 6 run the player callback set up with the
            // player initialisation.
            default:
                RemoteActivity$initVLCPlayer$2.runPlayerCallback(this.activity);
                return;
        }
    }
}
