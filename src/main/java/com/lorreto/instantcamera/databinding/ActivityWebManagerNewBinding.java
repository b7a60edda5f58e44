/*
 * Exposes the views of the activity_web_manager_new layout: a title wrapped in
 * TitleCommonViewBinding and a LinearLayoutCompat container. inflate builds the tree, and bind
 * finds both by ID, throwing with the ID name of the first one that is absent.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityWebManagerNewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Uses TitleCommonViewBinding from this package, not the StandardTitleLayoutBinding that the
     * Wi-Fi bindings use. Its children are reached through this nested binding.
     */
    @NonNull
    public final TitleCommonViewBinding commonTitle;

    @NonNull
    public final LinearLayoutCompat llContainer;

    @NonNull
    public static ActivityWebManagerNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebManagerNewBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false. Attaching, when asked, is done by the following addView, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_web_manager_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private ActivityWebManagerNewBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull TitleCommonViewBinding commonTitle,
                                         @NonNull LinearLayoutCompat llContainer) {
        this.rootView = rootView;
        this.commonTitle = commonTitle;
        this.llContainer = llContainer;
    }

    @NonNull
    public static ActivityWebManagerNewBinding bind(@NonNull View rootView) {
        // i is updated before each lookup. A missing ll_container leaves i at that ID, so the
        // message ends in :id/ll_container.
        int i = R.id.commonTitle;
        missingId: {
            View commonTitle = ViewBindings.findChildViewById(rootView, i);
            if (commonTitle == null) {
                break missingId;
            }
            TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);

            // The layout ID is ll_container, while the field is named llContainer.
            i = R.id.ll_container;
            LinearLayoutCompat llContainer = ViewBindings.findChildViewById(rootView, i);
            if (llContainer == null) {
                break missingId;
            }

            // The root cast happens only after both lookups succeed, so a missing child is
            // reported first.
            return new ActivityWebManagerNewBinding((ConstraintLayout) rootView, binding_commonTitle, llContainer);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
