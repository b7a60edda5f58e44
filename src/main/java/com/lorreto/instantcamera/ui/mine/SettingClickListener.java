/*
 * Dispatches clicks for SettingFragment views to one of two static handlers, chosen by the code
 * given at construction.
 */
package com.lorreto.instantcamera.ui.mine;

import android.view.View;

public final class SettingClickListener implements View.OnClickListener {
    public final int type;
    public final SettingFragment fragment;

    public SettingClickListener(SettingFragment settingFragment, int type) {
        this.type = type;
        this.fragment = settingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 calls onViewClick0. Any other value calls onViewClick1.
        switch (this.type) {
            case 0:
                SettingFragment.onViewClick0(this.fragment, view);
                return;
            default:
                SettingFragment.onViewClick1(this.fragment, view);
                return;
        }
    }
}
