/*
 * Binds the item_photo_album layout: a ConstraintLayout root with a downloadLayout block, the
 * CircleProgressView downloadProgress, the image views ivPhoto, normalImg, playBt and waitImg, a
 * check box, a placeholder view and the stateLayout container. inflate builds the tree and calls
 * bind, which looks up nine children in a fixed order. The downloadLayout child is wrapped in
 * DownloadProgressLayoutBinding rather than stored as a bare view, so its own children are reached
 * through that nested binding. A returned binding always has every field set.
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
import com.lorreto.instantcamera.ui.widget.CircleProgressView;
import com.lorreto.modulecommon.databinding.DownloadProgressLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPhotoAlbumBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Nested binding built from the downloadLayout child rather than the child view itself.
     */
    @NonNull
    public final DownloadProgressLayoutBinding downloadLayout;

    @NonNull
    public final CircleProgressView downloadProgress;

    @NonNull
    public final ImageView ivPhoto;

    @NonNull
    public final ImageView normalImg;

    @NonNull
    public final AppCompatCheckBox picCheckState;

    @NonNull
    public final View placeholderView;

    @NonNull
    public final ImageView playBt;

    @NonNull
    public final ConstraintLayout stateLayout;

    @NonNull
    public final ImageView waitImg;

    @NonNull
    public static ItemPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the inflater returns the item root, not parent, and still uses parent
        // for layout parameters. addView attaches the root only when requested and requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_photo_album, parent, false);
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

    private ItemPhotoAlbumBinding(@NonNull ConstraintLayout rootView,
            @NonNull DownloadProgressLayoutBinding downloadLayout,
            @NonNull CircleProgressView downloadProgress, @NonNull ImageView ivPhoto,
            @NonNull ImageView normalImg, @NonNull AppCompatCheckBox picCheckState,
            @NonNull View placeholderView, @NonNull ImageView playBt,
            @NonNull ConstraintLayout stateLayout, @NonNull ImageView waitImg) {
        this.rootView = rootView;
        this.downloadLayout = downloadLayout;
        this.downloadProgress = downloadProgress;
        this.ivPhoto = ivPhoto;
        this.normalImg = normalImg;
        this.picCheckState = picCheckState;
        this.placeholderView = placeholderView;
        this.playBt = playBt;
        this.stateLayout = stateLayout;
        this.waitImg = waitImg;
    }

    @NonNull
    public static ItemPhotoAlbumBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // downloadLayout is found and bound before any other child, so if it is missing the
            // message names downloadLayout even when later views are missing too.
            id = R.id.downloadLayout;
            View downloadLayout = ViewBindings.findChildViewById(rootView, id);
            if (downloadLayout == null) {
                break missingId;
            }
            // The nested bind runs before the remaining eight lookups. Anything it throws leaves
            // this method at once, and none of the later ids are checked.
            DownloadProgressLayoutBinding binding__downloadLayout = DownloadProgressLayoutBinding.bind(downloadLayout);


            id = R.id.downloadProgress;
            CircleProgressView downloadProgress = ViewBindings.findChildViewById(rootView, id);
            if (downloadProgress == null) {
                break missingId;
            }

            id = R.id.ivPhoto;
            ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto == null) {
                break missingId;
            }

            id = R.id.normalImg;
            ImageView normalImg = ViewBindings.findChildViewById(rootView, id);
            if (normalImg == null) {
                break missingId;
            }

            // findChildViewById returns its result through an unchecked generic cast, so a widget
            // under this id that is not an AppCompatCheckBox throws ClassCastException at this
            // assignment.
            id = R.id.picCheckState;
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

            id = R.id.stateLayout;
            ConstraintLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.waitImg;
            ImageView waitImg = ViewBindings.findChildViewById(rootView, id);
            if (waitImg == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new ItemPhotoAlbumBinding((ConstraintLayout) rootView,
                    binding__downloadLayout, downloadProgress, ivPhoto, normalImg, picCheckState,
                    placeholderView, playBt, stateLayout, waitImg);
        }
        // At this point id is the last id tried, and its resource name completes the message. For
        // example, id is R.id.stateLayout when the first seven views exist and stateLayout does
        // not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
