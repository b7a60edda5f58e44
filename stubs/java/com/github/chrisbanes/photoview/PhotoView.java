/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, chrisbanes/PhotoView), not served here: an ImageView
 * that pinch-zooms its image (scale 1..3) about the fingers' focus and pans it with one finger while zoomed.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Has no double-tap zoom, fling or edge limits, and draws the image at its own size from the
 * top-left, where the library fits it centred by default and stops panning at the image's edges.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private OnScaleChangedListener scaleListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float factor = Math.max(1f, Math.min(scale * d.getScaleFactor(), MAX_SCALE)) / scale;
                scale *= factor;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                if (scale == 1f) {
                    zoom.reset();
                }
                setImageMatrix(zoom);
                if (scaleListener != null) {
                    scaleListener.onScaleChange(factor, d.getFocusX(), d.getFocusY());
                }
                return true;
            }
        });
        setScaleType(ScaleType.MATRIX);
    }

    public float getScale() {
        return scale;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f
                && !detector.isInProgress()) {
            zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(zoom);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
