/*
 * Supplies the splash ready check to splashscreen.SplashStateProvider by delegating to the static
 * SplashActivity.checkSplashReady, holding no state.
 */
package com.lorreto.instantcamera.ui.splash;

public final class SplashStateChecker implements splashscreen.SplashStateProvider {
    @Override // splashscreen.SplashStateProvider
    public final boolean isSplashReady() {
        return SplashActivity.checkSplashReady();
    }
}
