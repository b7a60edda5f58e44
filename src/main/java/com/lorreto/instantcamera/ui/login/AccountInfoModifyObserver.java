/*
 * Forwards lifecycle Observer change notifications to one of two static handlers on
 * AccountInfoModifyFragment, chosen by the code set at construction, together with the stored
 * fragment.
 */
package com.lorreto.instantcamera.ui.login;

import androidx.lifecycle.Observer;

public final class AccountInfoModifyObserver implements Observer {
    public final int type;
    public final AccountInfoModifyFragment fragment;

    public AccountInfoModifyObserver(AccountInfoModifyFragment accountInfoModifyFragment, int type) {
        this.type = type;
        this.fragment = accountInfoModifyFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Code 0 calls onDataChanged0. Any other code, not only 1, calls onDataChanged1. The
        // changed value is passed on uncast, so the handler must know its type.
        switch (this.type) {
            case 0:
                AccountInfoModifyFragment.onDataChanged0(this.fragment, obj);
                return;
            default:
                AccountInfoModifyFragment.onDataChanged1(this.fragment, obj);
                return;
        }
    }
}
