/*
 * Binds the wheel_picker_date layout: three NumberWheelView wheels for day, month and year, each
 * with a TextView label. inflate turns the resource into a tree and hands its root to bind. bind
 * resolves the six children in the order day label, day wheel, month label, month wheel, year
 * label, year wheel. Only when all six are found does it call the private constructor, so a
 * returned binding has every field set; otherwise it throws, naming the first one missing.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;
import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WheelPickerDateBinding implements ViewBinding {

    /**
     * Cast from the view passed to bind; getRoot returns it directly.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView wheelPickerDateDayLabel;

    /**
     * Paired with wheelPickerDateDayLabel; the month and year fields follow the same
     * label-and-wheel pairing.
     */
    @NonNull
    public final NumberWheelView wheelPickerDateDayWheel;

    @NonNull
    public final TextView wheelPickerDateMonthLabel;

    @NonNull
    public final NumberWheelView wheelPickerDateMonthWheel;

    @NonNull
    public final TextView wheelPickerDateYearLabel;

    @NonNull
    public final NumberWheelView wheelPickerDateYearWheel;

    @NonNull
    public static WheelPickerDateBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WheelPickerDateBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        int resource = R.layout.wheel_picker_date;
        // The parent supplies layout params if present, but the inflater never attaches. addView
        // below does so only when asked and needs a non-null parent.
        View root = inflater.inflate(resource, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private WheelPickerDateBinding(
            @NonNull ConstraintLayout rootView, 
            @NonNull TextView wheelPickerDateDayLabel, 
            @NonNull NumberWheelView wheelPickerDateDayWheel, 
            @NonNull TextView wheelPickerDateMonthLabel, 
            @NonNull NumberWheelView wheelPickerDateMonthWheel, 
            @NonNull TextView wheelPickerDateYearLabel, 
            @NonNull NumberWheelView wheelPickerDateYearWheel
    ) {
        this.rootView = rootView;
        this.wheelPickerDateDayLabel = wheelPickerDateDayLabel;
        this.wheelPickerDateDayWheel = wheelPickerDateDayWheel;
        this.wheelPickerDateMonthLabel = wheelPickerDateMonthLabel;
        this.wheelPickerDateMonthWheel = wheelPickerDateMonthWheel;
        this.wheelPickerDateYearLabel = wheelPickerDateYearLabel;
        this.wheelPickerDateYearWheel = wheelPickerDateYearWheel;
    }

    @NonNull
    public static WheelPickerDateBinding bind(@NonNull View view) {
        int id;
        // id tracks the lookup in progress, so falling out of the block leaves it on the missing
        // child. For example, if both day views and the month label are found but the month wheel
        // is not, id is R.id.wheel_picker_date_month_wheel.
        missingId: {
            id = R.id.wheel_picker_date_day_label;
            TextView wheelPickerDateDayLabel = ViewBindings.findChildViewById(view, id);
            if (wheelPickerDateDayLabel != null) {
                id = R.id.wheel_picker_date_day_wheel;
                NumberWheelView wheelPickerDateDayWheel = ViewBindings.findChildViewById(view, id);
                if (wheelPickerDateDayWheel != null) {
                    id = R.id.wheel_picker_date_month_label;
                    TextView wheelPickerDateMonthLabel = ViewBindings.findChildViewById(view, id);
                    if (wheelPickerDateMonthLabel != null) {
                        id = R.id.wheel_picker_date_month_wheel;
                        NumberWheelView wheelPickerDateMonthWheel = ViewBindings.findChildViewById(view, id);
                        if (wheelPickerDateMonthWheel != null) {
                            id = R.id.wheel_picker_date_year_label;
                            TextView wheelPickerDateYearLabel = ViewBindings.findChildViewById(view, id);
                            if (wheelPickerDateYearLabel != null) {
                                id = R.id.wheel_picker_date_year_wheel;
                                NumberWheelView wheelPickerDateYearWheel = ViewBindings.findChildViewById(view, id);
                                if (wheelPickerDateYearWheel != null) {
                                    // Requires the root to be a ConstraintLayout; another type
                                    // throws ClassCastException here.
                                    return new WheelPickerDateBinding((ConstraintLayout) view, wheelPickerDateDayLabel, wheelPickerDateDayWheel, wheelPickerDateMonthLabel, wheelPickerDateMonthWheel, wheelPickerDateYearLabel, wheelPickerDateYearWheel);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for the error
        // text.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
