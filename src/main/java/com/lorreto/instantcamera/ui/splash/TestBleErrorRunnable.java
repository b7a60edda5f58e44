/*
 * Defers reporting a Throwable to one of two TestBleActivity error steps, from resumeFromOverheat
 * or startPreparedDataPrint, keeping the activity and error together until run.
 */
package com.lorreto.instantcamera.ui.splash;

public final class TestBleErrorRunnable implements Runnable {

    // Selects which action this runnable dispatches to.
    public final int type;

    public final TestBleActivity activity;

    public final Throwable error;

    public TestBleErrorRunnable(TestBleActivity testBleActivity, Throwable error, int type) {
        this.type = type;
        this.activity = testBleActivity;
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        Throwable error = this.error;
        TestBleActivity testBleActivity = this.activity;
        // Code 0 reaches logResumeError; any other value reaches onSendInterrupted, both with the
        // same stored error.
        switch (type) {
            case 0:
                TestBleActivity$resumeFromOverheat$6.logResumeError(testBleActivity, error);
                return;
            default:
                TestBleActivity$startPreparedDataPrint$6.onSendInterrupted(testBleActivity, error);
                return;
        }
    }
}
