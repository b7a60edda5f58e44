/*
 * Binds the item_paper_type layout, a LinearLayout holding imgCheck and tvPaperName, and keeps
 * both as final fields for the lifetime of the binding. inflate and bind are the only ways to get
 * an instance, and both go through the same id checks.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPaperTypeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgCheck;

    @NonNull
    public final TextView tvPaperName;

    @NonNull
    public static ItemPaperTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaperTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // root stays the inflated item because attaching is left to the addView below, which needs
        // parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_paper_type, parent, false);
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

    private ItemPaperTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgCheck,
            @NonNull TextView tvPaperName) {
        this.rootView = rootView;
        this.imgCheck = imgCheck;
        this.tvPaperName = tvPaperName;
    }

    @NonNull
    public static ItemPaperTypeBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out with id on the missing view. For example, a layout lacking
        // tvPaperName gets past imgCheck, and the message then names tvPaperName.
        missingId: {
            id = R.id.imgCheck;
            ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
            if (imgCheck == null) {
                break missingId;
            }

            id = R.id.tvPaperName;
            TextView tvPaperName = ViewBindings.findChildViewById(rootView, id);
            if (tvPaperName == null) {
                break missingId;
            }

            // Only reached when both children exist; the root itself must be a LinearLayout for
            // the cast to succeed.
            return new ItemPaperTypeBinding((LinearLayout) rootView, imgCheck, tvPaperName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
