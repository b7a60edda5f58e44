/*
 * Stateless runnable that only calls the static applyTestSettings of TestBleActivity$initView$5$1.
 */
package com.lorreto.instantcamera.ui.splash;

public final class TestBleInitRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        TestBleActivity$initView$5$1.applyTestSettings();
    }
}
