/*
 * Stand-in for AndroidPicker's NumberWheelView (com.github.gzuliyujiang.wheelview, gzu-liyujiang/AndroidPicker),
 * not served here: a wheel of the whole numbers of a range.
 */
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelView extends WheelView {
    public NumberWheelView(Context context) {
        super(context);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The numbers from start to end by step. */
    public void setRange(int start, int end, int step) {
        List<Integer> numbers = new ArrayList<>();
        for (int n = Math.min(start, end); n <= Math.max(start, end); n += step) {
            numbers.add(n);
        }
        setData(numbers);
    }
}
