/*
 * Dispatches clicks for AboutFragment views to one of two static handlers, chosen by the code
 * given at construction.
 */
package com.lorreto.instantcamera.ui.mine;

import android.view.View;

public final class AboutClickListener implements View.OnClickListener {
    public final int type;
    public final AboutFragment fragment;

    public AboutClickListener(AboutFragment aboutFragment, int type) {
        this.type = type;
        this.fragment = aboutFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 calls onViewClick0, and any other code calls onViewClick1.
        switch (this.type) {
            case 0:
                AboutFragment.onViewClick0(this.fragment, view);
                return;
            default:
                AboutFragment.onViewClick1(this.fragment, view);
                return;
        }
    }
}
