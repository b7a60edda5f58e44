/*
 * Forwards touches on the view to the static TestBleActivity.onLogTouch and returns its result,
 * which tells Android whether the touch was consumed.
 */
package com.lorreto.instantcamera.ui.splash;

import android.view.MotionEvent;
import android.view.View;

public final class TestBleTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return TestBleActivity.onLogTouch(view, motionEvent);
    }
}
