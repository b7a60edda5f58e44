/*
 * Binds the dialog_loading layout, pairing its LinearLayout root with an AVLoadingIndicatorView
 * from the com.wang.avi library and a TextView. As in the other dialog bindings, inflate passes
 * the new root to bind, which looks up both children by id and throws if either is absent.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreto.modulecommon.R;
import com.wang.avi.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogLoadingBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * findChildViewById is generic, so the assignment casts implicitly. A view with this id but of
     * another type would fail with ClassCastException.
     */
    public final AVLoadingIndicatorView loadingView;

    public final TextView tvLoading;

    public static DialogLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    private DialogLoadingBinding(LinearLayout rootView, AVLoadingIndicatorView loadingView,
            TextView tvLoading) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.tvLoading = tvLoading;
    }

    public static DialogLoadingBinding bind(View view) {
        int id;
        // There are only two lookups, loadingView first and then tvLoading. A failure at either
        // one leaves its id for the error message.
        missingId: {
            id = R.id.loadingView;
            AVLoadingIndicatorView loadingView = ViewBindings.findChildViewById(view, id);
            if (loadingView == null) {
                break missingId;
            }
            id = R.id.tvLoading;
            TextView tvLoading = ViewBindings.findChildViewById(view, id);
            if (tvLoading == null) {
                break missingId;
            }
            // The root must be a LinearLayout for this cast to succeed.
            return new DialogLoadingBinding((LinearLayout) view, loadingView, tvLoading);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
