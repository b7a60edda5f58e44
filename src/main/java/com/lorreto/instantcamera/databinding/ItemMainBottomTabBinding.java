/*
 * Binds the item_main_bottom_tab layout, giving callers the BLImageView ivIcon and BLTextView
 * tvText under a LinearLayout root. Either inflate overload creates the views and calls bind,
 * which resolves both children before constructing the binding.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;
import com.noober.background.view.BLImageView;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemMainBottomTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BLImageView ivIcon;

    @NonNull
    public final BLTextView tvText;

    @NonNull
    public static ItemMainBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMainBottomTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps root pointing at the tab item. If attachToParent is
        // true, parent has to be supplied for the addView call.
        View root = inflater.inflate(R.layout.item_main_bottom_tab, parent, false);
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

    private ItemMainBottomTabBinding(@NonNull LinearLayout rootView,
            @NonNull BLImageView ivIcon, @NonNull BLTextView tvText) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvText = tvText;
    }

    @NonNull
    public static ItemMainBottomTabBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The ids here are iv_icon and tv_text while the fields are ivIcon and tvText, so the
            // layout must keep these underscore ids for the lookups to succeed.
            id = R.id.iv_icon;
            BLImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_text;
            BLTextView tvText = ViewBindings.findChildViewById(rootView, id);
            if (tvText == null) {
                break missingId;
            }

            // Reached only when both lookups found a view; the root is cast to LinearLayout.
            return new ItemMainBottomTabBinding((LinearLayout) rootView, ivIcon, tvText);
        }
        // On a break, id is iv_icon or tv_text, whichever was missing first, and its resource name
        // goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
