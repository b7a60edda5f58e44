/*
 * Wraps the activity_main layout, whose root ConstraintLayout is the only exposed view, available
 * both as getRoot and as container. inflate creates the view tree without attaching it, optionally
 * adds it to the parent, then hands it to bind.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout container;

    private ActivityMainBinding(ConstraintLayout rootView,
            ConstraintLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // Checked here because no child lookup follows that could fail; without it a null root
        // would pass the cast and produce a holder wrapping null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ConstraintLayout container = (ConstraintLayout) rootView;

        return new ActivityMainBinding((ConstraintLayout) rootView, container);
    }
}
