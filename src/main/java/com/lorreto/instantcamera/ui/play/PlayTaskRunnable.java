/*
 * Runs deferred playback work: a toast message after a local save, or hiding the controls at once.
 */
package com.lorreto.instantcamera.ui.play;

public final class PlayTaskRunnable implements Runnable {
    public final int action;
    public final Object target;

    /**
     * The target is untyped: code 0 needs a String message, and any other code needs a
     * PlayActivity.
     */
    public PlayTaskRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                PlayActivity$saveLocal$1.showMessageToast((String) this.target);
                return;
            default:
                PlayActivity.hideControlsNow((PlayActivity) this.target);
                return;
        }
    }
}
