/*
 * Shared part of the two wheel stand-ins (Android-PickerView's com.contrarywind.view.WheelView and AndroidPicker's
 * com.github.gzuliyujiang.wheelview.widget.WheelView, neither served here): draws the items around a centre row,
 * follows a vertical drag and settles on the nearest item.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelCore extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected List<?> items = new ArrayList<>();
    protected int position;
    protected int visibleCount = 7;
    protected float lineSpacingMultiplier = 1.6f;
    protected int itemSpace;
    protected int textColorCenter = Color.BLACK;
    protected int textColorOut = Color.GRAY;
    protected int dividerColor = Color.LTGRAY;
    protected boolean dividerEnabled = true;
    protected boolean alphaGradient;
    private float dragOffset;
    private float lastY;

    protected WheelCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSizeSp(16);
    }

    /** A drag started (true) or ended (false). */
    protected void onDragStateChanged(boolean dragging) {
    }

    /** The wheel moved by offset pixels during a drag. */
    protected void onDragged(int offset) {
    }

    /** A drag ended on this item. */
    protected abstract void onSettled(int position);

    /** Text of an item; subclasses may format it. */
    protected String itemText(Object item) {
        return String.valueOf(item);
    }

    protected void setTextSizeSp(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    protected void setItemList(List<?> list) {
        items = list == null ? new ArrayList<>() : list;
        setPosition(position);
        requestLayout();
    }

    protected void setPosition(int index) {
        position = Math.max(0, Math.min(index, items.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    public float getItemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) Math.ceil(getItemHeight() * visibleCount), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float scroll = position * itemHeight + dragOffset;
        if (dividerEnabled) {
            paint.setColor(dividerColor);
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        }
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - scroll;
            float distance = Math.abs(y - centerY);
            if (distance > centerY + itemHeight) {
                continue;
            }
            paint.setColor(distance < itemHeight / 2 ? textColorCenter : textColorOut);
            if (alphaGradient) {
                paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (centerY + itemHeight))));
            }
            canvas.drawText(itemText(items.get(i)), getWidth() / 2f, y - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                onDragStateChanged(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float scroll = position * itemHeight + dragOffset + lastY - event.getY();
                scroll = Math.max(0, Math.min(scroll, (items.size() - 1) * itemHeight));
                onDragged(Math.round(scroll - position * itemHeight - dragOffset));
                dragOffset = scroll - position * itemHeight;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPosition(Math.round((position * itemHeight + dragOffset) / itemHeight));
                onDragStateChanged(false);
                onSettled(position);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
