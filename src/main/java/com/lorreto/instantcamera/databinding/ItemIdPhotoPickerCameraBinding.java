/*
 * Wraps the item_id_photo_picker_camera layout, whose only bound view is its FrameLayout root.
 * inflate builds the layout and passes it to bind, which just stores that root.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ItemIdPhotoPickerCameraBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public static ItemIdPhotoPickerCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemIdPhotoPickerCameraBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so root is the FrameLayout itself; the manual addView needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.item_id_photo_picker_camera, parent, false);
        if(attachToParent){
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    private ItemIdPhotoPickerCameraBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ItemIdPhotoPickerCameraBinding bind(@NonNull View rootView) {
        // With no child ids to look up, this null check and the FrameLayout cast below are the
        // only checks bind makes.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemIdPhotoPickerCameraBinding((FrameLayout) rootView);
    }
}
