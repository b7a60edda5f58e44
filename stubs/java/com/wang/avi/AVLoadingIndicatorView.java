/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, HarlonWang/AVLoadingIndicatorView), not served here:
 * a ring of dots turning while shown; show()/hide() start and stop it with the view's visibility.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private boolean running;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Shows at once, and hide() hides at once, while the library's show() waits a short delay and
     * its hide() keeps a just-shown view up for a minimum time.
     */
    public void show() {
        setVisibility(VISIBLE);
        running = true;
        invalidate();
    }

    public void hide() {
        running = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float dot = r / 5;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            paint.setAlpha(255 * (1 + (i + step) % DOTS) / DOTS);
            canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * (r - dot),
                    getHeight() / 2f + (float) Math.sin(angle) * (r - dot), dot, paint);
        }
        if (running) {
            step = (step + 1) % DOTS;
            postInvalidateDelayed(100);
        }
    }
}
