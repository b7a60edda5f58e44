/*
 * Defers one of two HomeFragment callbacks, chosen by the code given at construction, and runs it
 * with the stored fragment.
 */
package com.lorreto.instantcamera.ui.main.home;

public final class HomeRunnable implements Runnable {
    public final int type;
    public final HomeFragment fragment;

    public HomeRunnable(HomeFragment homeFragment, int type) {
        this.type = type;
        this.fragment = homeFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Code 0 calls onCameraConnectEvent. Any other code calls onStreamOpenFailed.
        switch (this.type) {
            case 0:
                HomeFragment.onCameraConnectEvent(this.fragment);
                return;
            default:
                HomeFragment.onStreamOpenFailed(this.fragment);
                return;
        }
    }
}
