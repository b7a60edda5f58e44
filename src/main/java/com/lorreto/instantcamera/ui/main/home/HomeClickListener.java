/*
 * Dispatches clicks for HomeFragment views to eleven static handlers, chosen by the integer code
 * fixed at construction. The stored fragment and the clicked view go to the chosen handler, and
 * exactly one handler runs per click.
 */
package com.lorreto.instantcamera.ui.main.home;

import android.view.View;

public final class HomeClickListener implements View.OnClickListener {
    /**
     * Valid codes are 0 to 9 plus a catch-all. Each code maps to the handler listed in its case,
     * not to a handler number.
     */
    public final int type;
    public final HomeFragment fragment;

    public HomeClickListener(HomeFragment homeFragment, int type) {
        this.type = type;
        this.fragment = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The numbers in the case labels match only some handler names. For example, code 4 calls
        // onConnectBtnClick, while code 5 calls onViewClick5.
        switch (this.type) {
            case 0:
                HomeFragment.onConnectClick(this.fragment, view);
                return;
            case 1:
                HomeFragment.onViewClick1(this.fragment, view);
                return;
            case 2:
                HomeFragment.onDisconnectClick(this.fragment, view);
                return;
            case 3:
                HomeFragment.onViewClick3(this.fragment, view);
                return;
            case 4:
                HomeFragment.onConnectBtnClick(this.fragment, view);
                return;
            case 5:
                HomeFragment.onViewClick5(this.fragment, view);
                return;
            case 6:
                HomeFragment.onNfcGuideClick(this.fragment, view);
                return;
            case 7:
                HomeFragment.onCaptureClick(this.fragment, view);
                return;
            case 8:
                HomeFragment.onDisconnectBleClick(this.fragment, view);
                return;
            case 9:
                HomeFragment.onViewClick9(this.fragment, view);
                return;
            // Reached by code 10 and by any unmapped code, so an out-of-range code still runs
            // onViewClick10.
            default:
                HomeFragment.onViewClick10(this.fragment, view);
                return;
        }
    }
}
