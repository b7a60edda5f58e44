/*
 * Defers a String for TestBleActivity, either as a firmware error from startOtaTest or as text for
 * appendLogOnUi, chosen by an int code.
 */
package com.lorreto.instantcamera.ui.splash;

public final class TestBleTextRunnable implements Runnable {

    // Selects which action this runnable dispatches to.
    public final int type;

    public final TestBleActivity activity;

    public final String text;

    public TestBleTextRunnable(TestBleActivity testBleActivity, String text, int type) {
        this.type = type;
        this.activity = testBleActivity;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        String str = this.text;
        TestBleActivity testBleActivity = this.activity;
        // Only 0 reaches onFirmwareError; every other code passes the text to appendLogOnUi.
        switch (type) {
            case 0:
                TestBleActivity$startOtaTest$2.onFirmwareError(testBleActivity, str);
                return;
            default:
                TestBleActivity.appendLogOnUi(testBleActivity, str);
                return;
        }
    }
}
