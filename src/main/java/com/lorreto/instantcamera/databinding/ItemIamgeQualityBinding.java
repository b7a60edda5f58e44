/*
 * Wraps an inflated item_iamge_quality layout and exposes its views imgParent, imgPic and tvName
 * as typed final fields. Both inflate overloads end in bind, so a binding exists only once every
 * child view has been found. Callers with a view that already holds the layout can call bind
 * directly.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemIamgeQualityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout imgParent;

    @NonNull
    public final ImageView imgPic;

    @NonNull
    public final TextView tvName;

    @NonNull
    public static ItemIamgeQualityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemIamgeQualityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand with addView instead of by the inflater, so root is always the
        // item itself rather than the parent. parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_iamge_quality, parent, false);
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

    private ItemIamgeQualityBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout imgParent, @NonNull ImageView imgPic, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.imgParent = imgParent;
        this.imgPic = imgPic;
        this.tvName = tvName;
    }

    @NonNull
    public static ItemIamgeQualityBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being looked up, so a break leaves it on the first missing view.
        // If imgPic is absent, the exception names imgPic and tvName is never searched.
        missingId: {
            id = R.id.imgParent;
            ConstraintLayout imgParent = ViewBindings.findChildViewById(rootView, id);
            if (imgParent == null) {
                break missingId;
            }

            id = R.id.imgPic;
            ImageView imgPic = ViewBindings.findChildViewById(rootView, id);
            if (imgPic == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ItemIamgeQualityBinding((ConstraintLayout) rootView, imgParent, imgPic,
                    tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
