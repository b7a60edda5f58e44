/*
 * Holds typed references to the indicator view and tvCategory text of the
 * item_id_photo_size_category layout, under its LinearLayout root. Instances come only from
 * inflate or bind, and bind refuses to return a binding unless both children are present.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 证件照尺寸分组项布局
 */
public final class ItemIdPhotoSizeCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View indicator;

    @NonNull
    public final TextView tvCategory;

    @NonNull
    public static ItemIdPhotoSizeCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemIdPhotoSizeCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // root is the inflated item, not parent, because the inflater is told not to attach.
        // addView then attaches it by hand when asked, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_id_photo_size_category, parent, false);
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

    private ItemIdPhotoSizeCategoryBinding(@NonNull LinearLayout rootView,
            @NonNull View indicator, @NonNull TextView tvCategory) {
        this.rootView = rootView;
        this.indicator = indicator;
        this.tvCategory = tvCategory;
    }

    @NonNull
    public static ItemIdPhotoSizeCategoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // indicator is looked up first, so when both children are missing the exception names
            // indicator. When only tvCategory is missing, id has moved on and the exception names
            // tvCategory.
            id = R.id.indicator;
            View indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.tvCategory;
            TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
            if (tvCategory == null) {
                break missingId;
            }

            return new ItemIdPhotoSizeCategoryBinding((LinearLayout) rootView, indicator,
                    tvCategory);
        }
        // getResourceName turns the numeric id into a readable package:id/name string for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
