/*
 * Wraps the activity_nfctestactivity layout, which exposes only its root ConstraintLayout, as
 * getRoot and as main. inflate creates the tree detached, adds it to the parent when
 * attachToParent is true, and passes it to bind.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityNfctestactivityBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout main;

    private ActivityNfctestactivityBinding(ConstraintLayout rootView,
            ConstraintLayout main) {
        this.rootView = rootView;
        this.main = main;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityNfctestactivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNfctestactivityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_nfctestactivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityNfctestactivityBinding bind(View rootView) {
        // With no child lookups, a null root would otherwise pass the cast silently, so it is
        // rejected here; a root of another type fails at the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ConstraintLayout main = (ConstraintLayout) rootView;

        return new ActivityNfctestactivityBinding((ConstraintLayout) rootView, main);
    }
}
