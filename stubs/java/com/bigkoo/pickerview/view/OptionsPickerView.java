/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, contrarywind/Android-PickerView),
 * not served here: a bottom dialog holding the builder's layout, whose WheelView "options1" shows the items;
 * returnData() reports the row the wheel rests on. Only the first wheel is used (the app sets one list).
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final FrameLayout dialogContainerLayout;
    private final View contentView;
    private final WheelView wheel;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        dialogContainerLayout = new FrameLayout(builder.context);
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, dialogContainerLayout, false);
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = builder.context.getResources().getIdentifier("options" + (i + 1), "id", builder.context.getPackageName());
            View other = ids[i] == 0 ? null : contentView.findViewById(ids[i]);
            if (i > 0 && other != null) {
                other.setVisibility(View.GONE);
            }
        }
        wheel = contentView.findViewById(ids[0]);
        dialogContainerLayout.addView(contentView);
        wheel.setTextColorCenter(builder.textColorCenter);
        wheel.setTextColorOut(builder.textColorOut);
        wheel.setDividerColor(builder.dividerColor);
        wheel.setTextSize(builder.contentTextSize);
        wheel.setItemsVisibleCount(builder.itemVisibleCount);
        wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
        wheel.setAlphaGradient(builder.alphaGradient);
        if (builder.customListener != null) {
            builder.customListener.customLayout(contentView);
        }
        // Always shows in a bottom Dialog; the library by default adds the picker to the
        // activity's decor view and uses a dialog only when asked to.
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogContainerLayout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setPicker(List<T> items) {
        wheel.setItems(items);
    }

    public void setSelectOptions(int option1) {
        wheel.setCurrentItem(option1);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public ViewGroup getDialogContainerLayout() {
        return dialogContainerLayout;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        if (builder.selectListener != null) {
            // Passes 0 for the second and third rows and the content view as v, where the library
            // passes every wheel's row and the clicked view.
            builder.selectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, contentView);
        }
    }
}
