/*
 * Defers a long time value to one of three TestBleActivity steps, from resumeFromOverheat,
 * startBleOtaPush or startPreparedDataPrint, chosen by an int code. Each handler receives the
 * value before the activity.
 */
package com.lorreto.instantcamera.ui.splash;

public final class TestBleTimedRunnable implements Runnable {

    // Selects which action this runnable dispatches to.
    public final int type;

    public final long time;

    public final TestBleActivity activity;

    /**
     * Fixes the code at 1, so the value always reaches logOtaSuccess.
     */
    public TestBleTimedRunnable(long time, TestBleActivity testBleActivity) {
        this.type = 1;
        this.time = time;
        this.activity = testBleActivity;
    }

    public TestBleTimedRunnable(TestBleActivity testBleActivity, long time, int type) {
        this.type = type;
        this.activity = testBleActivity;
        this.time = time;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        long time = this.time;
        TestBleActivity testBleActivity = this.activity;
        // Code 0 reaches logResumeElapsedTime, 1 reaches logOtaSuccess, and 2 or any other value
        // reaches onTransferTime.
        switch (type) {
            case 0:
                TestBleActivity$resumeFromOverheat$3.logResumeElapsedTime(time, testBleActivity);
                return;
            case 1:
                TestBleActivity$startBleOtaPush$2.logOtaSuccess(time, testBleActivity);
                return;
            default:
                TestBleActivity$startPreparedDataPrint$3.onTransferTime(time, testBleActivity);
                return;
        }
    }
}
