/*
 * Defers either SplashActivity's goMainAndFinish step or TestBleActivity's log scroll. Both share
 * one class because both targets fit KeyEvent.Callback.
 */
package com.lorreto.instantcamera.ui.splash;

import android.view.KeyEvent;
import android.widget.ScrollView;

public final class SplashKeyScrollRunnable implements Runnable {

    // Selects which action this runnable dispatches to.
    public final int type;

    /**
     * Typed as KeyEvent.Callback, which both an Activity and a View implement, so it can hold
     * either.
     */
    public final KeyEvent.Callback callback;

    public SplashKeyScrollRunnable(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        KeyEvent.Callback callback = this.callback;
        // Code 0 casts to SplashActivity; any other code casts to ScrollView.
        switch (type) {
            case 0:
                SplashActivity.goMainAndFinish((SplashActivity) callback);
                return;
            default:
                TestBleActivity.scrollLogToBottom((ScrollView) callback);
                return;
        }
    }
}
