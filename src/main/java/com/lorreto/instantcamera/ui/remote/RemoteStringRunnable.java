/*
 * Runnable carrying a text string to RemoteActivity: selector 0 shows it as a message, and any
 * other value sets it as the status text; the string is passed through unchanged.
 */
package com.lorreto.instantcamera.ui.remote;

public final class RemoteStringRunnable implements Runnable {
    public final int selector;
    public final RemoteActivity activity;
    public final String text;

    public RemoteStringRunnable(RemoteActivity remoteActivity, String str, int i) {
        this.selector = i;
        this.activity = remoteActivity;
        this.text = str;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                RemoteActivity.showMessage(this.activity, this.text);
                return;
            default:
                RemoteActivity.updateStatusText(this.activity, this.text);
                return;
        }
    }
}
