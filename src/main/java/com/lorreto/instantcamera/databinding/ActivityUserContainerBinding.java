/*
 * Binds the activity_user_container layout, a ConstraintLayout root holding one
 * FragmentContainerView, to typed fields. inflate creates the tree, and bind resolves
 * nav_host_fragment by ID, throwing if it is absent. The root is stored twice: as rootView for
 * getRoot and as main.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityUserContainerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout main;

    /**
     * The field is named navHostFragment, but bind looks it up by the layout ID nav_host_fragment.
     */
    @NonNull
    public final FragmentContainerView navHostFragment;

    @NonNull
    public static ActivityUserContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params. Attaching, when asked,
        // happens next with addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_user_container, parent,
                false);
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

    private ActivityUserContainerBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull ConstraintLayout main,
                                         @NonNull FragmentContainerView navHostFragment) {
        this.rootView = rootView;
        this.main = main;
        this.navHostFragment = navHostFragment;
    }

    @NonNull
    public static ActivityUserContainerBinding bind(@NonNull View rootView) {
        // The cast runs before the lookup, so a root of another type fails with
        // ClassCastException, not the missing-view error.
        ConstraintLayout main = (ConstraintLayout) rootView;

        int i = R.id.nav_host_fragment;
        FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, i);
        // With only one required view there is no labeled block, and the exception is thrown
        // directly. Its message ends in :id/nav_host_fragment.
        if (navHostFragment == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        }

        return new ActivityUserContainerBinding(main, main, navHostFragment);
    }
}
