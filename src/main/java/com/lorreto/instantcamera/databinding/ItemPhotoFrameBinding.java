/*
 * Gives typed access to frameBg and imgFrame inside the item_photo_frame layout, whose root is a
 * ConstraintLayout. Both inflate overloads funnel into bind, which fails fast with a named id
 * instead of returning a binding with a missing view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPhotoFrameBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout frameBg;

    @NonNull
    public final ImageView imgFrame;

    @NonNull
    public static ItemPhotoFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPhotoFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflate without attaching so root is the item view. attachToParent true then adds it by
        // hand and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_photo_frame, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private ItemPhotoFrameBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout frameBg, @NonNull ImageView imgFrame) {
        this.rootView = rootView;
        this.frameBg = frameBg;
        this.imgFrame = imgFrame;
    }

    @NonNull
    public static ItemPhotoFrameBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // frameBg is checked before imgFrame, so when both are missing only frameBg appears in
            // the message.
            id = R.id.frameBg;
            LinearLayout frameBg = ViewBindings.findChildViewById(rootView, id);
            if (frameBg == null) {
                break missingId;
            }

            id = R.id.imgFrame;
            ImageView imgFrame = ViewBindings.findChildViewById(rootView, id);
            if (imgFrame == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException at this cast, after
            // both children were found.
            return new ItemPhotoFrameBinding((ConstraintLayout) rootView, frameBg, imgFrame);
        }
        // getResourceName maps id to its package:id/name form for the message text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
