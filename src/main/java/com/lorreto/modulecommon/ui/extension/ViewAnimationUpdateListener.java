/*
 * A ValueAnimator calls this on each animation update, and it forwards the view, the stored
 * callback and the animator to ViewKtxKt: mode 0 goes to updateLeftPadding and any other mode to
 * dispatchAnimationUpdate.
 */
package com.lorreto.modulecommon.ui.extension;

import android.animation.ValueAnimator;
import android.view.View;

import h5.l_2;

public final class ViewAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    /**
     * Passed unchanged to whichever helper the mode selects.
     */
    public final l_2 callback;
    public final View view;

    public ViewAnimationUpdateListener(View view, l_2 callback, int mode) {
        this.mode = mode;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                ViewKtxKt.updateLeftPadding(this.view, this.callback, valueAnimator);
                return;
            default:
                ViewKtxKt.dispatchAnimationUpdate(this.view, this.callback, valueAnimator);
                return;
        }
    }
}
