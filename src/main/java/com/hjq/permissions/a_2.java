/*
 * A Runnable that pairs a target object with an int selector; when run, it casts the target to the
 * type the selector picks and hands it to one static call.
 */
package com.hjq.permissions;

import android.app.Activity;

/**
 * Runs one of several deferred permission calls, chosen by {@code a}, on the object {@code b}.
 */
public final class a_2 implements Runnable {

    public final int a;
    public final Object b;

    public a_2(Object target, int type) {
        this.a = type;
        this.b = target;
    }

    @Override
    public final void run() {
        // Selectors 0 to 2 pick fixed calls and any other value falls to default; b must match the
        // type its case casts to, or run throws ClassCastException.
        switch (a) {
            case 0:
                RequestPermissionDelegateImplByDangerous.a((RequestPermissionDelegateImplByDangerous) b);
                break;
            case 1:
                RequestPermissionDelegateImplBySpecial.a((RequestPermissionDelegateImplBySpecial) b);
                break;
            case 2:
                RequestPermissionLogicPresenter.c((Activity) b);
                break;
            default:
                RequestPermissionLogicPresenter.a((RequestPermissionLogicPresenter) b);
                break;
        }
    }
}
