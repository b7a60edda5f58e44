/*
 * Binds the activity_tap_share_quickly layout, whose root also fills the main field, and wraps its
 * included title bar in a nested StandardTitleLayoutBinding. inflate passes the inflated root to
 * bind. bind finds the titleView element, hands it to the nested binding's bind and stores both
 * results. A missing titleView ends in a NullPointerException that names the id.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityTapShareQuicklyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Set from the cast root in bind, so it is the same object that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final StandardTitleLayoutBinding titleView;

    private ActivityTapShareQuicklyBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull ConstraintLayout main,
                                           @NonNull StandardTitleLayoutBinding titleView) {
        this.rootView = rootView;
        this.main = main;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTapShareQuicklyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTapShareQuicklyBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_tap_share_quickly, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTapShareQuicklyBinding bind(@NonNull View rootView) {
        // The cast comes first, so a root that is not a ConstraintLayout throws ClassCastException
        // before the title lookup runs.
        ConstraintLayout main = (ConstraintLayout) rootView;

        int id = R.id.titleView;
        // The included element is found as a plain View and only then wrapped, because the nested
        // binding resolves its own children from that view.
        View titleViewRoot = ViewBindings.findChildViewById(rootView, R.id.titleView);
        if (titleViewRoot == null) {
            // The message carries the full package:type/entry resource name of the missing id.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        StandardTitleLayoutBinding titleView = StandardTitleLayoutBinding.bind(titleViewRoot);

        return new ActivityTapShareQuicklyBinding((ConstraintLayout) rootView, main, titleView);
    }
}
