/*
 * Sends each ValueAnimator frame, with a fixed index, to a static handler chosen by mode. Mode 0
 * casts the runnable to DragImageView$2, and every other mode casts it to DragImageView$3.
 */
package com.lorreto.instantcamera.view;

import android.animation.ValueAnimator;

public final class DragAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Runnable target;
    public final int index;

    /**
     * The first argument is the index and the second the mode.
     */
    public DragAnimationUpdateListener(int i, int i2, Runnable runnable) {
        this.mode = i2;
        this.target = runnable;
        this.index = i;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                DragImageView$2.handleAnimationUpdate((DragImageView$2) this.target, this.index, valueAnimator);
                return;
            default:
                DragImageView$3.handleAnimationUpdate((DragImageView$3) this.target, this.index, valueAnimator);
                return;
        }
    }
}
