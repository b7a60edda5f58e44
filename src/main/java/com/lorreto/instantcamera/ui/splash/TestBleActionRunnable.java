/*
 * Defers one of five TestBleActivity steps that take only the activity: two resumeFromOverheat
 * steps, two startPreparedDataPrint steps and the paper-type error event. Codes 0 to 3 map to the
 * nested handlers in that order.
 */
package com.lorreto.instantcamera.ui.splash;

public final class TestBleActionRunnable implements Runnable {

    // Selects which action this runnable dispatches to.
    public final int type;

    public final TestBleActivity activity;

    public TestBleActionRunnable(TestBleActivity testBleActivity, int type) {
        this.type = type;
        this.activity = testBleActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        TestBleActivity testBleActivity = this.activity;
        // Codes 0 through 3 each select one step; 4 and any value outside 0 to 3, including
        // negatives, run onPaperTypeErrorEvent.
        switch (type) {
            case 0:
                TestBleActivity$resumeFromOverheat$4.logWaitingForHandshake(testBleActivity);
                return;
            case 1:
                TestBleActivity$resumeFromOverheat$5.logFallbackState(testBleActivity);
                return;
            case 2:
                TestBleActivity$startPreparedDataPrint$4.onLastBatchWritten(testBleActivity);
                return;
            case 3:
                TestBleActivity$startPreparedDataPrint$5.onAllSuccessFallback(testBleActivity);
                return;
            default:
                TestBleActivity.onPaperTypeErrorEvent(testBleActivity);
                return;
        }
    }
}
