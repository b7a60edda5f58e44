/*
 * Routes a view click to one of nineteen static handlers on AccountInfoModifyFragment, chosen by
 * an integer code fixed at construction, so one listener class can serve many views of that
 * fragment. Each click passes the stored fragment and the clicked view to the chosen handler.
 * Neither field changes after construction, so a view's behaviour is settled when its listener is
 * created.
 */
package com.lorreto.instantcamera.ui.login;

import android.view.View;

public final class AccountInfoModifyClickListener implements View.OnClickListener {
    /**
     * Selects the handler. Codes 0 to 17 call the handler with the same number. Any other value,
     * including negative or larger codes, falls to onViewClick18.
     */
    public final int type;
    /**
     * Passed as the first argument to every handler, because the handlers are static and need the
     * fragment instance to act on.
     */
    public final AccountInfoModifyFragment fragment;

    public AccountInfoModifyClickListener(AccountInfoModifyFragment accountInfoModifyFragment, int type) {
        this.type = type;
        this.fragment = accountInfoModifyFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case returns at once, so exactly one handler runs per click. For example, a
        // listener built with code 5 calls only onViewClick5.
        switch (this.type) {
            case 0:
                AccountInfoModifyFragment.onViewClick0(this.fragment, view);
                return;
            case 1:
                AccountInfoModifyFragment.onViewClick1(this.fragment, view);
                return;
            case 2:
                AccountInfoModifyFragment.onViewClick2(this.fragment, view);
                return;
            case 3:
                AccountInfoModifyFragment.onViewClick3(this.fragment, view);
                return;
            case 4:
                AccountInfoModifyFragment.onViewClick4(this.fragment, view);
                return;
            case 5:
                AccountInfoModifyFragment.onViewClick5(this.fragment, view);
                return;
            case 6:
                AccountInfoModifyFragment.onViewClick6(this.fragment, view);
                return;
            case 7:
                AccountInfoModifyFragment.onViewClick7(this.fragment, view);
                return;
            case 8:
                AccountInfoModifyFragment.onViewClick8(this.fragment, view);
                return;
            case 9:
                AccountInfoModifyFragment.onViewClick9(this.fragment, view);
                return;
            case 10:
                AccountInfoModifyFragment.onViewClick10(this.fragment, view);
                return;
            case 11:
                AccountInfoModifyFragment.onViewClick11(this.fragment, view);
                return;
            case 12:
                AccountInfoModifyFragment.onViewClick12(this.fragment, view);
                return;
            case 13:
                AccountInfoModifyFragment.onViewClick13(this.fragment, view);
                return;
            case 14:
                AccountInfoModifyFragment.onViewClick14(this.fragment, view);
                return;
            case 15:
                AccountInfoModifyFragment.onViewClick15(this.fragment, view);
                return;
            case 16:
                AccountInfoModifyFragment.onViewClick16(this.fragment, view);
                return;
            case 17:
                AccountInfoModifyFragment.onViewClick17(this.fragment, view);
                return;
            // Covers 18 and every unmapped code, so a listener built with 18 or 99 both reach
            // onViewClick18 rather than doing nothing.
            default:
                AccountInfoModifyFragment.onViewClick18(this.fragment, view);
                return;
        }
    }
}
