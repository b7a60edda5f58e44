/*
 * Receives a result object and forwards it as a Uri to either Test3Activity or TestBleActivity,
 * chosen by an int code. The activity is stored as the shared base type so one class covers both.
 */
package com.lorreto.instantcamera.ui.splash;

import android.net.Uri;

public final class Test3UriCallback implements result.ResultCallback {

    // Selects which handler this callback dispatches to.
    public final int type;

    public final base.BleActivityBase activity;

    public Test3UriCallback(base.BleActivityBase bleActivityBase, int type) {
        this.type = type;
        this.activity = bleActivityBase;
    }

    @Override // result.ResultCallback
    public final void onUriResult(Object obj) {
        int type = this.type;
        base.BleActivityBase bleActivityBase = this.activity;
        // Code 0 needs a Test3Activity and other codes a TestBleActivity; the result is cast to
        // Uri either way, so a non-null result of another type throws.
        switch (type) {
            case 0:
                Test3Activity.onPickImageResult((Test3Activity) bleActivityBase, (Uri) obj);
                return;
            default:
                TestBleActivity.onImagePicked((TestBleActivity) bleActivityBase, (Uri) obj);
                return;
        }
    }
}
