/*
 * Forwards lifecycle Observer change notifications for RegisterFragment to one of two static
 * handlers, chosen by the code given at construction.
 */
package com.lorreto.instantcamera.ui.login;

import androidx.lifecycle.Observer;

public final class RegisterObserver implements Observer {
    public final int type;
    public final RegisterFragment fragment;

    public RegisterObserver(RegisterFragment registerFragment, int type) {
        this.type = type;
        this.fragment = registerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Code 0 calls onDataChanged0, and any other code calls onDataChanged1. The new value is
        // handed over as a plain Object.
        switch (this.type) {
            case 0:
                RegisterFragment.onDataChanged0(this.fragment, obj);
                return;
            default:
                RegisterFragment.onDataChanged1(this.fragment, obj);
                return;
        }
    }
}
