/*
 * Binds the dialog_remote_bottom_view layout to typed final fields: a ConstraintLayout root
 * holding a placeholder view, a btnView container, a hideBt TextView and a shutter ImageView.
 * inflate creates the view and passes it to bind. bind looks up each required child in turn and
 * either builds the binding or throws. Other bindings that embed this layout build their nested
 * instance through this bind.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogRemoteBottomViewBinding implements ViewBinding {
    public final View bottomPlaceholder;
    public final ConstraintLayout btnView;
    public final TextView hideBt;
    public final ImageView imgShutter;
    private final ConstraintLayout rootView;

    public static DialogRemoteBottomViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent is still passed to the inflater, so layout params come from it even when the view
     * is not attached; with attachToParent true the viewGroup must not be null.
     */
    public static DialogRemoteBottomViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.dialog_remote_bottom_view, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // binding.ViewBindingRoot
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private DialogRemoteBottomViewBinding(ConstraintLayout rootView, View bottomPlaceholder, ConstraintLayout btnView, TextView hideBt, ImageView imgShutter) {
        this.rootView = rootView;
        this.bottomPlaceholder = bottomPlaceholder;
        this.btnView = btnView;
        this.hideBt = hideBt;
        this.imgShutter = imgShutter;
    }

    public static DialogRemoteBottomViewBinding bind(View view) {
        // id always holds the ID searched most recently, so when a lookup returns null the chain
        // falls through and the message names that first absent view. For example, if hideBt is
        // absent, bottomPlaceholder and btnView are found and the error names hideBt.
        int id = R.id.bottomPlaceholder;
        View bottomPlaceholder = ViewBindings.findChildViewById(view, id);
        if (bottomPlaceholder != null) {
            id = R.id.btnView;
            ConstraintLayout btnView = ViewBindings.findChildViewById(view, id);
            if (btnView != null) {
                id = R.id.hideBt;
                TextView hideBt = ViewBindings.findChildViewById(view, id);
                if (hideBt != null) {
                    id = R.id.imgShutter;
                    ImageView imgShutter = ViewBindings.findChildViewById(view, id);
                    if (imgShutter != null) {
                        return new DialogRemoteBottomViewBinding((ConstraintLayout) view, bottomPlaceholder, btnView, hideBt, imgShutter);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
