/*
 * Wraps one of two static MainActivity calls in a Runnable, chosen by the code given at
 * construction, so the call can be run later with the stored activity.
 */
package com.lorreto.instantcamera.ui.main;

public final class MainActivityRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity, int type) {
        this.type = type;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Code 0 runs runDeferred0. Any other code runs runDeferred1.
        switch (this.type) {
            case 0:
                MainActivity.runDeferred0(this.activity);
                return;
            default:
                MainActivity.runDeferred1(this.activity);
                return;
        }
    }
}
