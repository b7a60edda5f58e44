/*
 * Wraps one of three static calls in a Runnable that carries no instance, only a code picking
 * which call to make.
 */
package com.lorreto.instantcamera.ui.main;

public final class MainStaticRunnable implements Runnable {
    public final int type;

    public MainStaticRunnable(int type) {
        this.type = type;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Codes 0 and 1 call the cameraInfoObserve helpers. Any other code calls
        // MainActivity.runDeferredStatic.
        switch (this.type) {
            case 0:
                MainActivity$cameraInfoObserve$1.runDeferred0();
                return;
            case 1:
                MainActivity$cameraInfoObserve$1.runDeferred1();
                return;
            default:
                MainActivity.runDeferredStatic();
                return;
        }
    }
}
