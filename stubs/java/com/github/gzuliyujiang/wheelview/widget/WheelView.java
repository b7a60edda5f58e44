/*
 * Stand-in for AndroidPicker's WheelView (com.github.gzuliyujiang.wheelview, gzu-liyujiang/AndroidPicker), not
 * served here: a WheelCore showing formatted items; after a drag the listener hears onWheelSelected (values set
 * in code are not reported). Scroll states: 1 dragging, 0 idle. The wheel does not loop.
 */
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.contrarywind.view.WheelCore;
import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

import java.util.List;

public class WheelView extends WheelCore {
    private WheelFormatter formatter;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        visibleCount = 5;
        lineSpacingMultiplier = 1.2f;
    }

    public void setData(List<?> data) {
        setItemList(data);
    }

    /** Moves to the item equal to value, if there is one. */
    public void setDefaultValue(Object value) {
        int index = items.indexOf(value);
        if (index >= 0) {
            setPosition(index);
        }
    }

    public int getCurrentPosition() {
        return position;
    }

    /** The item the wheel rests on, or null when it has none. */
    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return items.isEmpty() ? null : (T) items.get(position);
    }

    public void setFormatter(WheelFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public void setVisibleItemCount(int count) {
        visibleCount = count;
        requestLayout();
    }

    /** Pixels between two items. */
    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    public void setIndicatorEnabled(boolean enabled) {
        dividerEnabled = enabled;
        invalidate();
    }

    @Override
    protected String itemText(Object item) {
        return formatter == null ? super.itemText(item) : formatter.formatItem(item);
    }

    @Override
    protected void onDragStateChanged(boolean dragging) {
        if (listener != null) {
            listener.onWheelScrollStateChanged(this, dragging ? 1 : 0);
        }
    }

    @Override
    protected void onDragged(int offset) {
        if (listener != null) {
            listener.onWheelScrolled(this, offset);
        }
    }

    @Override
    protected void onSettled(int position) {
        if (listener != null) {
            listener.onWheelSelected(this, position);
        }
    }
}
