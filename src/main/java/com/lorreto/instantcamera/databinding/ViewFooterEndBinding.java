/*
 * Binds the view_footer_end layout, a LinearLayout holding footer text, two side line views and an
 * AVLoadingIndicatorView. inflate produces the tree, and bind resolves the four children in the
 * order footerText, lineLeft, lineRight, loadingView. The binding is constructed only after all
 * four are found. If any is absent, bind throws a NullPointerException carrying that child's full
 * resource name, so the fields of a returned binding are always set.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;
import com.wang.avi.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewFooterEndBinding implements ViewBinding {

    /**
     * The LinearLayout root itself; none of the four child fields refer to it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final View lineLeft;

    @NonNull
    public final View lineRight;

    @NonNull
    public final AVLoadingIndicatorView loadingView;

    @NonNull
    public static ViewFooterEndBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFooterEndBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        int resource = R.layout.view_footer_end;
        // attachToRoot is always false here, so the addView below controls attaching. parent still
        // supplies layout params when non-null.
        View root = inflater.inflate(resource, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    private ViewFooterEndBinding(
            @NonNull LinearLayout rootView, 
            @NonNull TextView footerText, 
            @NonNull View lineLeft, 
            @NonNull View lineRight, 
            @NonNull AVLoadingIndicatorView loadingView
    ) {
        this.rootView = rootView;
        this.footerText = footerText;
        this.lineLeft = lineLeft;
        this.lineRight = lineRight;
        this.loadingView = loadingView;
    }

    @NonNull
    public static ViewFooterEndBinding bind(@NonNull View view) {
        int id;
        // id is rewritten before every lookup, so after a failed check it names the missing child,
        // e.g. R.id.lineRight when footerText and lineLeft exist but lineRight does not.
        missingId: {
            id = R.id.footerText;
            TextView footerText = ViewBindings.findChildViewById(view, id);
            if (footerText != null) {
                id = R.id.lineLeft;
                View lineLeft = ViewBindings.findChildViewById(view, id);
                if (lineLeft != null) {
                    id = R.id.lineRight;
                    View lineRight = ViewBindings.findChildViewById(view, id);
                    if (lineRight != null) {
                        id = R.id.loadingView;
                        AVLoadingIndicatorView loadingView = ViewBindings.findChildViewById(view, id);
                        if (loadingView != null) {
                            // Casting the root to LinearLayout throws ClassCastException if bind
                            // is handed a view of another type.
                            return new ViewFooterEndBinding((LinearLayout) view, footerText, lineLeft, lineRight, loadingView);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
