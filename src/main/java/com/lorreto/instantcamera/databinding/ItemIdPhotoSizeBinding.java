/*
 * Binds the item_id_photo_size layout: a LinearLayout root with innerBlock, ivIcon, tvDimensions
 * and tvName beneath it. inflate creates the view tree and delegates to bind. bind finds each
 * child by id in a fixed order and builds the binding only when all four exist, so every field is
 * non-null once the object is returned.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 证件照尺寸项布局
 */
public final class ItemIdPhotoSizeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout innerBlock;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvDimensions;

    @NonNull
    public final TextView tvName;

    @NonNull
    public static ItemIdPhotoSizeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemIdPhotoSizeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false gives the root layout parameters suited to parent while
        // keeping root as the returned item view. attachToParent true requires a non-null parent
        // for the addView below.
        View root = inflater.inflate(R.layout.item_id_photo_size, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private ItemIdPhotoSizeBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout innerBlock, @NonNull ImageView ivIcon,
            @NonNull TextView tvDimensions, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.innerBlock = innerBlock;
        this.ivIcon = ivIcon;
        this.tvDimensions = tvDimensions;
        this.tvName = tvName;
    }

    @NonNull
    public static ItemIdPhotoSizeBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block turns any null lookup into a single exit: break skips the constructor
        // call and lands on the throw, with id still set to the view that was not found. For
        // example, the message names tvDimensions when innerBlock and ivIcon exist but
        // tvDimensions does not.
        missingId: {
            id = R.id.innerBlock;
            FrameLayout innerBlock = ViewBindings.findChildViewById(rootView, id);
            if (innerBlock == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tvDimensions;
            TextView tvDimensions = ViewBindings.findChildViewById(rootView, id);
            if (tvDimensions == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Casting to LinearLayout assumes the bound view is this layout's root; a different
            // root type throws ClassCastException.
            return new ItemIdPhotoSizeBinding((LinearLayout) rootView, innerBlock, ivIcon,
                    tvDimensions, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
