/*
 * Forwards a RadioGroup checked change, with the group and new checked id, to one of four activity
 * handlers chosen by an int code. The activity is held as base.BleActivityBase so one listener
 * serves both TestBleActivity and Test3Activity.
 */
package com.lorreto.instantcamera.ui.splash;

import android.widget.RadioGroup;

public final class TestBleCheckedListener implements RadioGroup.OnCheckedChangeListener {

    // Selects which handler this listener dispatches to.
    public final int type;

    public final base.BleActivityBase activity;

    public TestBleCheckedListener(base.BleActivityBase bleActivityBase, int type) {
        this.type = type;
        this.activity = bleActivityBase;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int type = this.type;
        base.BleActivityBase bleActivityBase = this.activity;
        // Codes 0 to 2 cast to TestBleActivity for gray level, paper type and print source; any
        // other code casts to Test3Activity, so pairing code 3 with a TestBleActivity fails at the
        // first change.
        switch (type) {
            case 0:
                TestBleActivity.onGrayLevelChecked((TestBleActivity) bleActivityBase, radioGroup, checkedId);
                return;
            case 1:
                TestBleActivity.onPaperTypeChecked((TestBleActivity) bleActivityBase, radioGroup, checkedId);
                return;
            case 2:
                TestBleActivity.onPrintSourceChecked((TestBleActivity) bleActivityBase, radioGroup, checkedId);
                return;
            default:
                Test3Activity.onGrayLevelChanged((Test3Activity) bleActivityBase, radioGroup, checkedId);
                return;
        }
    }
}
