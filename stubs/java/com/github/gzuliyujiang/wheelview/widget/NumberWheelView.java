/*
 * Stand-in for AndroidPicker's NumberWheelView (com.github.gzuliyujiang.wheelview, gzu-liyujiang/AndroidPicker),
 * not served here: a wheel of the whole numbers of a range, drawn and dragged by the WheelView stand-in.
 */
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.contrarywind.view.WheelView;
import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelView extends WheelView {
    private WheelFormatter formatter;

    public NumberWheelView(Context context) {
        super(context);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int start, int end, int step) {
        List<Integer> numbers = new ArrayList<>();
        for (int n = Math.min(start, end); n <= Math.max(start, end); n += step) {
            numbers.add(n);
        }
        setItems(numbers);
    }

    public void setDefaultValue(Object value) {
        int index = getItems().indexOf(value);
        if (index >= 0) {
            setCurrentItem(index);
        }
    }

    /** The number the wheel rests on, or null when the range is empty. */
    public Integer getCurrentValue() {
        return getItems().isEmpty() ? null : (Integer) getItems().get(getCurrentItem());
    }

    public void setFormatter(WheelFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    @Override
    protected String itemText(Object item) {
        return formatter == null ? super.itemText(item) : formatter.formatItem(item);
    }
}
