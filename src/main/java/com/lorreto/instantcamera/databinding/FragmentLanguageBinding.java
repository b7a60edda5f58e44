/*
 * Binds the fragment_language layout to its ConstraintLayout root, a TitleCommonViewBinding for
 * the commonTitle view, and a RecyclerView. Each inflate overload inflates without attaching,
 * optionally adds the root to parent, then calls bind. bind checks commonTitle before rv and
 * throws naming the first missing view, so a built instance has no null fields.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLanguageBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TitleCommonViewBinding commonTitle;

    public final RecyclerView rv;

    public static FragmentLanguageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the layout's root as the inflated result. parent must be
        // non-null when attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.fragment_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private FragmentLanguageBinding(ConstraintLayout rootView,
            TitleCommonViewBinding commonTitle, RecyclerView rv) {
        this.rootView = rootView;
        this.commonTitle = commonTitle;
        this.rv = rv;
    }

    public static FragmentLanguageBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Writing id before each lookup lets the code after the block report which view was
            // missing, for example R.id.rv when only the list is absent.
            id = R.id.commonTitle;
            View commonTitle = ViewBindings.findChildViewById(rootView, id);
            if (commonTitle == null) {
                break missingId;
            }
            // The title view's own children are resolved inside TitleCommonViewBinding.bind before
            // rv is looked up.
            TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new FragmentLanguageBinding((ConstraintLayout) rootView, binding_commonTitle, rv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
