/*
 * Handles a dialog click for TestBleActivity, passing the dialog and the which value to either the
 * scan-device-selected or the scan-cancel handler.
 */
package com.lorreto.instantcamera.ui.splash;

import android.content.DialogInterface;

public final class TestBleDialogListener implements DialogInterface.OnClickListener {

    // Selects which handler this listener dispatches to.
    public final int type;

    public final TestBleActivity activity;

    public TestBleDialogListener(TestBleActivity testBleActivity, int type) {
        this.type = type;
        this.activity = testBleActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        TestBleActivity testBleActivity = this.activity;
        // Code 0 selects onScanDeviceSelected; all other codes go to onScanCancelClick. Under
        // Android's dialog listener, which is an item position for list clicks or a negative
        // button constant for button clicks.
        switch (type) {
            case 0:
                TestBleActivity.onScanDeviceSelected(testBleActivity, dialogInterface, which);
                return;
            default:
                TestBleActivity.onScanCancelClick(testBleActivity, dialogInterface, which);
                return;
        }
    }
}
