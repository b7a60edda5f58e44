/*
 * Binds the fragment_account_security layout: a ConstraintLayout root holding a title view,
 * wrapped as TitleCommonViewBinding, and a RecyclerView. The inflate overloads create the tree and
 * pass it to bind. bind looks up both children in order and throws if either is missing, so a
 * returned instance always has every field set.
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

public final class FragmentAccountSecurityBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TitleCommonViewBinding commonTitle;

    public final RecyclerView rv;

    public static FragmentAccountSecurityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentAccountSecurityBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout's own root, which bind needs.
        // parent only supplies LayoutParams here, and it must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_account_security, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private FragmentAccountSecurityBinding(ConstraintLayout rootView,
            TitleCommonViewBinding commonTitle, RecyclerView rv) {
        this.rootView = rootView;
        this.commonTitle = commonTitle;
        this.rv = rv;
    }

    public static FragmentAccountSecurityBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // id is set before each lookup so that, after a break, it holds the missing view. For
            // example, if commonTitle is found but rv is not, the message carries rv's resource
            // name.
            id = R.id.commonTitle;
            View commonTitle = ViewBindings.findChildViewById(rootView, id);
            if (commonTitle == null) {
                break missingId;
            }
            TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root type throws ClassCastException
            // here.
            return new FragmentAccountSecurityBinding((ConstraintLayout) rootView, binding_commonTitle, rv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
