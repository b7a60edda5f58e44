/*
 * Binds the fragment_auth_setting layout, exposing its ConstraintLayout root, a nested
 * TitleCommonViewBinding for the title view, and a RecyclerView. Either inflate overload inflates
 * the layout and then calls bind. bind resolves commonTitle first, then rv, and throws naming
 * whichever is missing first, so a constructed instance never holds null fields.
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

public final class FragmentAuthSettingBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TitleCommonViewBinding commonTitle;

    public final RecyclerView rv;

    public static FragmentAuthSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentAuthSettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false keeps the layout root as the return value. Attaching
        // happens separately, and that step needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_auth_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private FragmentAuthSettingBinding(ConstraintLayout rootView,
            TitleCommonViewBinding commonTitle, RecyclerView rv) {
        this.rootView = rootView;
        this.commonTitle = commonTitle;
        this.rv = rv;
    }

    public static FragmentAuthSettingBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Because id is assigned before each lookup, the break leaves it holding the view that
            // could not be found, for example R.id.commonTitle when the title is absent.
            id = R.id.commonTitle;
            View commonTitle = ViewBindings.findChildViewById(rootView, id);
            if (commonTitle == null) {
                break missingId;
            }
            // The title is bound before rv is looked up, so a failure inside
            // TitleCommonViewBinding.bind surfaces first.
            TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            // The ConstraintLayout cast throws ClassCastException if the inflated root has another
            // type.
            return new FragmentAuthSettingBinding((ConstraintLayout) rootView, binding_commonTitle, rv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
