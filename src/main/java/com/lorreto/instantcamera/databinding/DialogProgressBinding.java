/*
 * Wraps an inflated dialog_progress layout whose root is a LinearLayout and exposes only that
 * root; inflate builds the view and hands it to bind.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class DialogProgressBinding implements ViewBinding {
    private final LinearLayout rootView;

    public static DialogProgressBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogProgressBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.dialog_progress, viewGroup, false);
        // attachToParent true needs a non-null viewGroup, because the view is added here rather
        // than by the inflater.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // binding.ViewBindingRoot
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogProgressBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public static DialogProgressBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a LinearLayout fails this cast with ClassCastException.
        return new DialogProgressBinding((LinearLayout) view);
    }
}
