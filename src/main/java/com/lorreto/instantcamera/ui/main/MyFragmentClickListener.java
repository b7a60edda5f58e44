/*
 * Dispatches clicks for MyFragment views to five static handlers, chosen by the code given at
 * construction. The stored fragment and the clicked view are passed through.
 */
package com.lorreto.instantcamera.ui.main;

import android.view.View;

public final class MyFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final MyFragment fragment;

    public MyFragmentClickListener(MyFragment myFragment, int type) {
        this.type = type;
        this.fragment = myFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 3 pick the first four handlers in the order shown. Every other value, not
        // only 4, calls onLikeClick.
        switch (this.type) {
            case 0:
                MyFragment.onUserInfoClick(this.fragment, view);
                return;
            case 1:
                MyFragment.onEditInfoClick(this.fragment, view);
                return;
            case 2:
                MyFragment.onCollectionClick(this.fragment, view);
                return;
            case 3:
                MyFragment.onPostClick(this.fragment, view);
                return;
            default:
                MyFragment.onLikeClick(this.fragment, view);
                return;
        }
    }
}
