/*
 * Runnable that hands the permission tip popup, its PopupWindow and the anchor view to one of two
 * static PermissionTopTipPopup methods, chosen by the mode given at construction.
 */
package com.lorreto.modulecommon.ui.popup;

import android.view.View;
import android.widget.PopupWindow;

public final class PermissionTopTipDismissTask implements Runnable {
    public final int mode;
    public final View anchorView;
    public final PermissionTopTipPopup popup;
    public final PopupWindow window;

    public PermissionTopTipDismissTask(PermissionTopTipPopup permissionTopTipPopup, PopupWindow popupWindow, View view, int mode) {
        this.mode = mode;
        this.popup = permissionTopTipPopup;
        this.window = popupWindow;
        this.anchorView = view;
    }

    @Override
    public final void run() {
        // Mode 0 selects runRetrySafeShow; every other value selects runRetryShowAfterFocus, and
        // both receive the same three objects.
        switch (this.mode) {
            case 0:
                PermissionTopTipPopup.runRetrySafeShow(this.popup, this.window, this.anchorView);
                return;
            default:
                PermissionTopTipPopup.runRetryShowAfterFocus(this.popup, this.window, this.anchorView);
                return;
        }
    }
}
