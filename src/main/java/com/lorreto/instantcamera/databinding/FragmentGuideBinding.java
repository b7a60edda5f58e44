/*
 * Binds the fragment_guide layout: a ConstraintLayout root with two ImageViews and two TextViews,
 * exposed as ivBg, ivImg, tvDescribe and tvTitle. The inflate overloads create the view tree and
 * pass it to bind. bind looks up the four children in that order and throws on the first one
 * missing, so callers either get a binding with all fields set or an exception.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentGuideBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView ivBg;

    public final ImageView ivImg;

    public final TextView tvDescribe;

    public final TextView tvTitle;

    public static FragmentGuideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentGuideBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout root, not the
        // parent. parent, when given, only provides LayoutParams, and it must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing child throws only after the root is already in
        // parent.
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private FragmentGuideBinding(ConstraintLayout rootView, ImageView ivBg, ImageView ivImg,
            TextView tvDescribe, TextView tvTitle) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivImg = ivImg;
        this.tvDescribe = tvDescribe;
        this.tvTitle = tvTitle;
    }

    /**
     * rootView must be a ConstraintLayout containing every id below.
     */
    public static FragmentGuideBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // id is updated before each lookup. For example, if iv_bg is found but iv_img is not,
            // the break leaves id at R.id.iv_img, and the message names that resource.
            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_img;
            ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.tv_describe;
            TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
            if (tvDescribe == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only after all four lookups returned non-null. The cast throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new FragmentGuideBinding((ConstraintLayout) rootView, ivBg, ivImg, tvDescribe,
                    tvTitle);
        }
        // Converts the failing id into its resource name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
