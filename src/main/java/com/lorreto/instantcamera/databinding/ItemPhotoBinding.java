/*
 * Binds the item_photo layout: a ConstraintLayout root holding a downloadLayout block plus
 * ivPhoto, picCheckState, placeholderView and playBt. inflate creates the views and hands them to
 * bind. bind resolves the five children in order, wraps downloadLayout in
 * DownloadProgressLayoutBinding, and only then constructs the binding, so all fields are non-null
 * in any returned instance.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.DownloadProgressLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPhotoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the nested binding built from the downloadLayout child, not the bare view.
     */
    @NonNull
    public final DownloadProgressLayoutBinding downloadLayout;

    @NonNull
    public final ImageView ivPhoto;

    @NonNull
    public final AppCompatCheckBox picCheckState;

    @NonNull
    public final View placeholderView;

    @NonNull
    public final ImageView playBt;

    @NonNull
    public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // root is the inflated item because attach is false here. The optional addView attaches it
        // afterwards and requires parent to be non-null.
        View root = inflater.inflate(R.layout.item_photo, parent, false);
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

    private ItemPhotoBinding(@NonNull ConstraintLayout rootView,
            @NonNull DownloadProgressLayoutBinding downloadLayout, @NonNull ImageView ivPhoto,
            @NonNull AppCompatCheckBox picCheckState, @NonNull View placeholderView,
            @NonNull ImageView playBt) {
        this.rootView = rootView;
        this.downloadLayout = downloadLayout;
        this.ivPhoto = ivPhoto;
        this.picCheckState = picCheckState;
        this.placeholderView = placeholderView;
        this.playBt = playBt;
    }

    @NonNull
    public static ItemPhotoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.downloadLayout;
            // Found first, so a missing downloadLayout is reported ahead of any later missing
            // view.
            View downloadLayout = ViewBindings.findChildViewById(rootView, id);
            if (downloadLayout == null) {
                break missingId;
            }
            // The nested bind happens before ivPhoto and the rest are searched; if it throws, this
            // method stops without reaching them.
            DownloadProgressLayoutBinding binding__downloadLayout = DownloadProgressLayoutBinding.bind(downloadLayout);


            id = R.id.ivPhoto;
            ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto == null) {
                break missingId;
            }

            id = R.id.picCheckState;
            // The found view comes back as AppCompatCheckBox through an unchecked generic cast, so
            // a different widget type under this id throws ClassCastException here.
            AppCompatCheckBox picCheckState = ViewBindings.findChildViewById(rootView, id);
            if (picCheckState == null) {
                break missingId;
            }

            id = R.id.placeholderView;
            View placeholderView = ViewBindings.findChildViewById(rootView, id);
            if (placeholderView == null) {
                break missingId;
            }

            id = R.id.playBt;
            ImageView playBt = ViewBindings.findChildViewById(rootView, id);
            if (playBt == null) {
                break missingId;
            }

            return new ItemPhotoBinding((ConstraintLayout) rootView, binding__downloadLayout,
                    ivPhoto, picCheckState, placeholderView, playBt);
        }
        // id still holds the id that failed, and getResourceName turns it into the name shown in
        // the message. For example, id is R.id.placeholderView when the first three lookups
        // succeed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
