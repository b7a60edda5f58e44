/*
 * Binds the dialog_test_result layout, a ConstraintLayout root with a single required ImageView,
 * so callers can reach the image without searching. inflate creates the view and hands it to bind,
 * which also works on an existing view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTestResultBinding implements ViewBinding {
    public final ImageView image;
    private final ConstraintLayout rootView;

    public static DialogTestResultBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * A null viewGroup is fine only with attachToParent false; the inflater itself never attaches,
     * so the root is added here.
     */
    public static DialogTestResultBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.dialog_test_result, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // binding.ViewBindingRoot
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private DialogTestResultBinding(ConstraintLayout rootView, ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    /**
     * There is only one lookup, so an absent image always yields an exception naming image; a root
     * that is not a ConstraintLayout fails the cast instead.
     */
    public static DialogTestResultBinding bind(View view) {
        int id = R.id.image;
        ImageView image = ViewBindings.findChildViewById(view, id);
        if (image != null) {
            return new DialogTestResultBinding((ConstraintLayout) view, image);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
