/*
 * Inflates the dialog_connecting_device layout and holds typed references to its root
 * ConstraintLayout and four child views. Both inflate overloads lead into bind. bind looks up each
 * child by id and either returns a fully populated instance or throws an exception naming the
 * first absent id, so every public field is non-null once an instance exists.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogConnectingDeviceBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Each public view field is assigned once in the private constructor from bind's lookup and
     * cannot be null afterwards.
     */
    public final AppCompatButton btnCancel;

    public final ImageView closeBt;

    public final ImageView deviceImg;

    public final TextView tvTip;

    public static DialogConnectingDeviceBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToParent false returns the root detached from any view group.
        return inflate(inflater, null, false);
    }

    public static DialogConnectingDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation always passes false for attachment, so parent only supplies layout parameters.
        // Attaching is done by addView below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.dialog_connecting_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private DialogConnectingDeviceBinding(ConstraintLayout rootView, AppCompatButton btnCancel,
            ImageView closeBt, ImageView deviceImg, TextView tvTip) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.closeBt = closeBt;
        this.deviceImg = deviceImg;
        this.tvTip = tvTip;
    }

    public static DialogConnectingDeviceBinding bind(View view) {
        int id;
        // id tracks the lookup in progress, so a break leaves it naming the first missing view in
        // field order. If closeBt and tvTip were both absent, the message would name closeBt.
        missingId: {
            id = R.id.btnCancel;
            AppCompatButton btnCancel = ViewBindings.findChildViewById(view, id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.closeBt;
            ImageView closeBt = ViewBindings.findChildViewById(view, id);
            if (closeBt == null) {
                break missingId;
            }
            id = R.id.deviceImg;
            ImageView deviceImg = ViewBindings.findChildViewById(view, id);
            if (deviceImg == null) {
                break missingId;
            }
            id = R.id.tvTip;
            TextView tvTip = ViewBindings.findChildViewById(view, id);
            if (tvTip == null) {
                break missingId;
            }
            // The cast throws ClassCastException if view is not a ConstraintLayout.
            return new DialogConnectingDeviceBinding((ConstraintLayout) view, btnCancel, closeBt, deviceImg, tvTip);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
