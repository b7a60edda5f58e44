/*
 * Inflates or wraps the activity_login_container layout, exposing its root ConstraintLayout and
 * the FragmentContainerView with id nav_host_fragment. Both inflate overloads end in bind. bind
 * casts the root and looks up the one required child, then either builds the holder or throws
 * naming the missing id. getRoot and main return the same object.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLoginContainerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout main;

    public final FragmentContainerView navHostFragment;

    private ActivityLoginContainerBinding(ConstraintLayout rootView,
            ConstraintLayout main, FragmentContainerView navHostFragment) {
        this.rootView = rootView;
        this.main = main;
        this.navHostFragment = navHostFragment;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityLoginContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLoginContainerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attach stays false so the inflater returns the new root, not the parent; addView then
        // attaches it, and throws if attachToParent is true with a null parent.
        View root = inflater.inflate(R.layout.activity_login_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLoginContainerBinding bind(View rootView) {
        // The cast runs before the lookup, so a root of another type fails with ClassCastException
        // rather than the missing-id message.
        ConstraintLayout main = (ConstraintLayout) rootView;

        int id;
        missingId: {
            id = R.id.nav_host_fragment;
            FragmentContainerView navHostFragment =
                    ViewBindings.findChildViewById(rootView, id);
            if (navHostFragment == null) {
                break missingId;
            }

            return new ActivityLoginContainerBinding((ConstraintLayout) rootView, main,
                    navHostFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
