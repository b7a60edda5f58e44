/*
 * Stand-in for BackgroundLibrary's DrawableCreator (com.noober.background.drawable), not served here: builds a
 * GradientDrawable (corners, stroke, solid) or, with pressed/normal colours, a StateListDrawable of two.
 */
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableCreator {
    private DrawableCreator() {
    }

    public static final class Builder {
        private float[] radii;
        private float strokeWidth;
        private Integer strokeColor;
        private Integer pressedSolidColor;
        private Integer normalSolidColor;

        public Builder setPressedSolidColor(int pressedColor, int normalColor) {
            pressedSolidColor = pressedColor;
            normalSolidColor = normalColor;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            return setCornersRadius(radius, radius, radius, radius);
        }

        /** The library's order: bottom-left, bottom-right, top-left, top-right. */
        public Builder setCornersRadius(float bottomLeft, float bottomRight, float topLeft, float topRight) {
            radii = new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Drawable build() {
            if (pressedSolidColor == null) {
                return shape(null);
            }
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, shape(pressedSolidColor));
            states.addState(new int[] {}, shape(normalSolidColor));
            return states;
        }

        private GradientDrawable shape(Integer solid) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (radii != null) {
                drawable.setCornerRadii(radii.clone());
            }
            if (solid != null) {
                drawable.setColor(solid);
            }
            if (strokeColor != null) {
                drawable.setStroke(Math.round(strokeWidth), strokeColor);
            }
            return drawable;
        }
    }
}
