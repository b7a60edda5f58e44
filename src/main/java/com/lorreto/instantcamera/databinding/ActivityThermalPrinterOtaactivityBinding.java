/*
 * Holds typed references to the views of the activity_thermal_printer_otaactivity layout, so
 * callers do not have to look them up again. Either inflate overload builds the view tree and
 * passes it to bind. bind finds the start button, step progress view, title and top container by
 * ID, and throws on the first one that is absent. The included title view is wrapped in its own
 * StandardTitleLayoutBinding. Every field is final and set once in the private constructor, and
 * getRoot returns the layout's top view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.StepProgressView;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityThermalPrinterOtaactivityBinding implements ViewBinding {
    /**
     * The inflated top view, returned by getRoot. main refers to this same ConstraintLayout,
     * because bind passes the root for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final AppCompatButton startOta;

    @NonNull
    public final StepProgressView stepProgressView;

    /**
     * This is a nested binding built from the included title view, not a raw view, so the title's
     * children are reached through it.
     */
    @NonNull
    public final StandardTitleLayoutBinding titleView;

    @NonNull
    public final LinearLayout topView;

    @NonNull
    public static ActivityThermalPrinterOtaactivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent with attachToParent false leaves the root detached, with only the
        // layout params its XML gives it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityThermalPrinterOtaactivityBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent,
                                                                   boolean attachToParent) {
        // attachToRoot is false and the view is added by hand below. This lets parent supply
        // layout params while the returned view stays this layout's own root. attachToParent true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_thermal_printer_otaactivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private ActivityThermalPrinterOtaactivityBinding(@NonNull ConstraintLayout rootView,
                                                     @NonNull ConstraintLayout main,
                                                     @NonNull AppCompatButton startOta,
                                                     @NonNull StepProgressView stepProgressView,
                                                     @NonNull StandardTitleLayoutBinding titleView,
                                                     @NonNull LinearLayout topView) {
        this.rootView = rootView;
        this.main = main;
        this.startOta = startOta;
        this.stepProgressView = stepProgressView;
        this.titleView = titleView;
        this.topView = topView;
    }

    @NonNull
    public static ActivityThermalPrinterOtaactivityBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException rather than the missing-view error.
        ConstraintLayout main = (ConstraintLayout) rootView;
        // i is set to each ID just before its lookup, so after a break it still names the missing
        // view. For example, if stepProgressView is absent, the message ends in
        // :id/stepProgressView.
        int i = R.id.startOta;
        missingId: {
            AppCompatButton startOta = ViewBindings.findChildViewById(rootView, i);
            if (startOta == null) {
                break missingId;
            }

            i = R.id.stepProgressView;
            StepProgressView stepProgressView = ViewBindings.findChildViewById(rootView, i);
            if (stepProgressView == null) {
                break missingId;
            }

            i = R.id.titleView;
            View titleView = ViewBindings.findChildViewById(rootView, i);
            if (titleView == null) {
                break missingId;
            }
            StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

            i = R.id.topView;
            LinearLayout topView = ViewBindings.findChildViewById(rootView, i);
            if (topView == null) {
                break missingId;
            }

            return new ActivityThermalPrinterOtaactivityBinding(main, main,
                    startOta, stepProgressView, binding_titleView, topView);
        }

        // Reached only through a break. getResourceName turns the ID in i into package:id/name
        // text, and only the first absent view in lookup order is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
