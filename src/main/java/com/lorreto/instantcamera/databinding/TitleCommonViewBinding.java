/*
 * Binds the title_common_view layout: a back text, a title text, and a right-side action shown as
 * both an image and a text. Both inflate paths end in bind, which checks the four children in the
 * order iv_right_function, tv_press_back, tv_right_function, tv_title. It returns a binding only
 * if every one is found. The first missing child stops the chain, and its resource name goes into
 * the thrown NullPointerException.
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

public final class TitleCommonViewBinding implements ViewBinding {

    /**
     * getRoot returns this field, which is the same view passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivRightFunction;

    @NonNull
    public final TextView tvPressBack;

    @NonNull
    public final TextView tvRightFunction;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public static TitleCommonViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, leaving the caller to add getRoot() to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleCommonViewBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        int resource = R.layout.title_common_view;
        View root = inflater.inflate(resource, parent, false);
        // The root was inflated detached above, so adding it here is the only place it joins
        // parent. This dereferences parent and needs it non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private TitleCommonViewBinding(
            @NonNull ConstraintLayout rootView, 
            @NonNull ImageView ivRightFunction, 
            @NonNull TextView tvPressBack, 
            @NonNull TextView tvRightFunction, 
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.ivRightFunction = ivRightFunction;
        this.tvPressBack = tvPressBack;
        this.tvRightFunction = tvRightFunction;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static TitleCommonViewBinding bind(@NonNull View view) {
        int id;
        // Leaving this block by its end, rather than by return, means a lookup failed. id still
        // holds the id last searched, e.g. R.id.tv_right_function when the first two children
        // exist but that one does not.
        missingId: {
            id = R.id.iv_right_function;
            ImageView ivRightFunction = ViewBindings.findChildViewById(view, id);
            if (ivRightFunction != null) {
                id = R.id.tv_press_back;
                TextView tvPressBack = ViewBindings.findChildViewById(view, id);
                if (tvPressBack != null) {
                    id = R.id.tv_right_function;
                    TextView tvRightFunction = ViewBindings.findChildViewById(view, id);
                    if (tvRightFunction != null) {
                        id = R.id.tv_title;
                        TextView tvTitle = ViewBindings.findChildViewById(view, id);
                        if (tvTitle != null) {
                            return new TitleCommonViewBinding((ConstraintLayout) view, ivRightFunction, tvPressBack, tvRightFunction, tvTitle);
                        }
                    }
                }
            }
        }
        // Reached only on failure, so the resource name lookup costs nothing on the success path.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
