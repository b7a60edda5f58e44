/*
 * Dispatches clicks for LoginFragment views to seven static handlers, chosen by the integer code
 * given at construction. The stored fragment and the clicked view go to the handler, and exactly
 * one handler runs per click.
 */
package com.lorreto.instantcamera.ui.login;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 5 call the handler with the same number. Any other value, such as 6 or -1,
     * reaches onViewClick6 through the default branch.
     */
    public final int type;
    public final LoginFragment fragment;

    public LoginClickListener(LoginFragment loginFragment, int type) {
        this.type = type;
        this.fragment = loginFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case returns immediately, so handlers never chain into one another.
        switch (this.type) {
            case 0:
                LoginFragment.onViewClick0(this.fragment, view);
                return;
            case 1:
                LoginFragment.onViewClick1(this.fragment, view);
                return;
            case 2:
                LoginFragment.onViewClick2(this.fragment, view);
                return;
            case 3:
                LoginFragment.onViewClick3(this.fragment, view);
                return;
            case 4:
                LoginFragment.onViewClick4(this.fragment, view);
                return;
            case 5:
                LoginFragment.onViewClick5(this.fragment, view);
                return;
            default:
                LoginFragment.onViewClick6(this.fragment, view);
                return;
        }
    }
}
