/*
 * Gives typed access to the views of one screen's layout: a start button, a StepProgressView, a
 * nested title-bar binding and a top container. inflate builds the tree and passes its root to
 * bind. bind takes the root itself as main, then checks the remaining ids in order and throws
 * NullPointerException naming the first one that is missing.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.StepProgressView;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for layout: activity_dye_sublimation_printer_otaactivity
 */
public final class ActivityDyeSublimationPrinterOtaactivityBinding implements ViewBinding {
    /**
     * Holds the same object as main, because bind passes the cast root for both constructor
     * arguments.
     */
    private final ConstraintLayout rootView;

    public final ConstraintLayout main;

    public final AppCompatButton startOta;

    public final StepProgressView stepProgressView;

    public final StandardTitleLayoutBinding titleView;

    public final LinearLayout topView;

    private ActivityDyeSublimationPrinterOtaactivityBinding(ConstraintLayout rootView,
                                                            ConstraintLayout main,
                                                            AppCompatButton startOta,
                                                            StepProgressView stepProgressView,
                                                            StandardTitleLayoutBinding titleView,
                                                            LinearLayout topView) {
        this.rootView = rootView;
        this.main = main;
        this.startOta = startOta;
        this.stepProgressView = stepProgressView;
        this.titleView = titleView;
        this.topView = topView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityDyeSublimationPrinterOtaactivityBinding inflate(
            LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDyeSublimationPrinterOtaactivityBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The inflater never attaches the view itself. If attachToRoot is true, addView below does
        // the attaching, so bind still receives the inflated root; in that case root must be
        // non-null.
        View root_ = inflater.inflate(R.layout.activity_dye_sublimation_printer_otaactivity, root, false);
        if (attachToRoot) {
            root.addView(root_);
        }
        return bind(root_);
    }

    /**
     * The root is cast before any lookup, so a root that is not a ConstraintLayout throws
     * ClassCastException at once, before any id is checked. In ActivityDeviceInfoBinding, by
     * contrast, the cast comes midway through the lookups.
     */
    public static ActivityDyeSublimationPrinterOtaactivityBinding bind(View rootView) {
        // The root view itself is the "main" layout.
        ConstraintLayout main = (ConstraintLayout) rootView;

        // Each lookup searches below the root. A missing id throws NullPointerException with the
        // id's resource name, and no later id is checked.
        int id = R.id.startOta;
        AppCompatButton startOta = ViewBindings.findChildViewById(rootView, id);
        if (startOta == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.stepProgressView;
        // The target type is the custom StepProgressView, so a view of another class under this id
        // fails the implicit cast with ClassCastException.
        StepProgressView stepProgressView = ViewBindings.findChildViewById(rootView, id);
        if (stepProgressView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = R.id.titleView;
        View titleViewRoot = ViewBindings.findChildViewById(rootView, id);
        if (titleViewRoot == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // The nested binding resolves the title bar's own children, and any failure it raises
        // propagates from here.
        StandardTitleLayoutBinding titleView = StandardTitleLayoutBinding.bind(titleViewRoot);

        id = R.id.topView;
        LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
        if (topView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // main fills both the rootView and the main parameters, so getRoot() and main are one
        // object.
        return new ActivityDyeSublimationPrinterOtaactivityBinding(main, main,
                startOta, stepProgressView, titleView, topView);
    }
}
