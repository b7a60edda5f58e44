/*
 * Wraps the fragment_func layout, whose binding exposes only its ConstraintLayout root and no
 * child views. Both inflate overloads end in bind, which performs no id lookups.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentFuncBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public static FragmentFuncBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentFuncBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies LayoutParams only; with attachToParent true it must be non-null.
        View root = inflater.inflate(R.layout.fragment_func, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private FragmentFuncBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public static FragmentFuncBinding bind(View rootView) {
        // With no child lookups, a null rootView is the only case checked here, and it is reported
        // with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a ConstraintLayout fails this cast with ClassCastException.
        return new FragmentFuncBinding((ConstraintLayout) rootView);
    }
}
