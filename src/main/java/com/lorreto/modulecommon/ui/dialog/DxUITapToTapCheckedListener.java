/*
 * Stateless checked-change listener that passes the toggled button and its new checked state to
 * the tap-to-tap dialog's static tip handler.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.widget.CompoundButton;

public final class DxUITapToTapCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DxUITapToTapDialog.onTipCheckedChanged(compoundButton, isChecked);
    }
}
