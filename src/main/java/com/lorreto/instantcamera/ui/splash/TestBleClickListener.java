/*
 * Routes button clicks on TestBleActivity through one listener class, choosing among thirteen
 * static handlers by an int code fixed at construction. Each handler receives the activity and the
 * clicked view unchanged. The listener holds no other state, so many instances with different
 * codes can share the same activity.
 */
package com.lorreto.instantcamera.ui.splash;

import android.view.View;

public final class TestBleClickListener implements View.OnClickListener {

    // Selects which handler this listener dispatches to.
    public final int type;

    public final TestBleActivity activity;

    public TestBleClickListener(TestBleActivity testBleActivity, int type) {
        this.type = type;
        this.activity = testBleActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        TestBleActivity testBleActivity = this.activity;
        // Codes 0 to 11 each name one handler; 12 and any other unlisted value, negative included,
        // reach onSetMtuClick. A new case must use an unbound code, or the button already wired to
        // it changes behavior.
        switch (type) {
            case 0:
                TestBleActivity.onDisconnectClick(testBleActivity, view);
                return;
            case 1:
                TestBleActivity.onSplitDemoClick(testBleActivity, view);
                return;
            case 2:
                TestBleActivity.onOtaTestClick(testBleActivity, view);
                return;
            case 3:
                TestBleActivity.onScanConnectClick(testBleActivity, view);
                return;
            case 4:
                TestBleActivity.onGetInfoClick(testBleActivity, view);
                return;
            case 5:
                TestBleActivity.onGetStatusClick(testBleActivity, view);
                return;
            case 6:
                TestBleActivity.onSetParamClick(testBleActivity, view);
                return;
            case 7:
                TestBleActivity.onPickImageClick(testBleActivity, view);
                return;
            case 8:
                TestBleActivity.onLoadRawTxtClick(testBleActivity, view);
                return;
            case 9:
                TestBleActivity.onTestPrintClick(testBleActivity, view);
                return;
            case 10:
                TestBleActivity.onSharePackedTxtClick(testBleActivity, view);
                return;
            case 11:
                TestBleActivity.onRequestMaxMtuClick(testBleActivity, view);
                return;
            default:
                TestBleActivity.onSetMtuClick(testBleActivity, view);
                return;
        }
    }
}
