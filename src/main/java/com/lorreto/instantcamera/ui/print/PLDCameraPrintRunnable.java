/*
 * Runnable that dispatches to one of five static UI routines on PLDCameraPrintActivity by the int
 * passed in, so a fixed UI change such as a paused, error or photo-not-taken screen can be handed
 * around as one object.
 */
package com.lorreto.instantcamera.ui.print;

public final class PLDCameraPrintRunnable implements Runnable {
    public final int selector;
    public final PLDCameraPrintActivity activity;

    public PLDCameraPrintRunnable(PLDCameraPrintActivity pLDCameraPrintActivity, int i) {
        this.selector = i;
        this.activity = pLDCameraPrintActivity;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                PLDCameraPrintActivity.showPausedUiOnReconnect(this.activity);
                return;
            case 1:
                PLDCameraPrintActivity.showPausedUi(this.activity);
                return;
            case 2:
                PLDCameraPrintActivity.showErrorUi(this.activity);
                return;
            case 3:
                PLDCameraPrintActivity.showPhotoNotTakenAwayTexts(this.activity);
                return;
            // Selector 4 and every value outside 0 to 3 show the paused UI through the event path.
            default:
                PLDCameraPrintActivity.showPausedUiFromEvent(this.activity);
                return;
        }
    }
}
