/*
 * Stand-in for WaveLoadingView (me.itangqi.waveloadingview, tangqi92/WaveLoadingView), not served here: a circle
 * filled with a wave up to the progress value (0-100) and the percentage written in the middle.
 */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private int progress;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(0xFF4FC3F7);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the level at once, while the library animates the water level to the new value.
     */
    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }


    /**
     * Draws a still wave and always writes the percentage, while the library's wave shifts
     * sideways and its text comes from titles the app sets.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float level = h * (1 - progress / 100f);
        clip.reset();
        clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        wave.reset();
        wave.moveTo(0, level);
        for (float x = 0; x <= w; x += 4) {
            wave.lineTo(x, level + (float) Math.sin(2 * Math.PI * x / w) * h / 20);
        }
        wave.lineTo(w, h);
        wave.lineTo(0, h);
        wave.close();
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
        textPaint.setTextSize(h / 5);
        canvas.drawText(progress + "%", w / 2, h / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
