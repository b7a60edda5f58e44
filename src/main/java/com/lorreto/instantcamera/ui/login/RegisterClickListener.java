/*
 * Dispatches clicks for RegisterFragment views to five static handlers, picked by the code fixed
 * at construction, and passes along the stored fragment and the clicked view.
 */
package com.lorreto.instantcamera.ui.login;

import android.view.View;

public final class RegisterClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 3 map to the handler with the same number. Every other value, including 4, goes
     * to onViewClick4.
     */
    public final int type;
    public final RegisterFragment fragment;

    public RegisterClickListener(RegisterFragment registerFragment, int type) {
        this.type = type;
        this.fragment = registerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only one handler runs per click, because every case returns.
        switch (this.type) {
            case 0:
                RegisterFragment.onViewClick0(this.fragment, view);
                return;
            case 1:
                RegisterFragment.onViewClick1(this.fragment, view);
                return;
            case 2:
                RegisterFragment.onViewClick2(this.fragment, view);
                return;
            case 3:
                RegisterFragment.onViewClick3(this.fragment, view);
                return;
            default:
                RegisterFragment.onViewClick4(this.fragment, view);
                return;
        }
    }
}
