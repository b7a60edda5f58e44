/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind.view, contrarywind/Android-PickerView), not served
 * here: a WheelCore with the picker's setters; it settles on a row after a drag.
 */
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class WheelView extends WheelCore {
    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSettled(int position) {
    }

    public void setItems(List<?> items) {
        setItemList(items);
    }

    public void setCurrentItem(int index) {
        setPosition(index);
    }

    public int getCurrentItem() {
        return position;
    }

    /** Size in sp. */
    public void setTextSize(float sp) {
        setTextSizeSp(sp);
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
    }
}
