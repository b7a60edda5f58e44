/*
 * Binds the activity_tap_trans layout. It gives typed access to a close ImageView, a cancel
 * TextView, a CircleProgressView named downloadProgress, a ConstraintLayout named
 * printingStateLayout, and TextViews for title and tip. inflate creates the tree and hands the
 * root to bind, which looks up the six child ids in name order and builds the binding only when
 * all are present. The root fills both the private rootView and the public main field. A missing
 * child ends in a NullPointerException naming the first absent id.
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
import com.lorreto.instantcamera.ui.widget.CircleProgressView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityTapTransBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView cancelBt;

    /**
     * Custom widget from the app's ui.widget package. A view with this id but a different class
     * makes bind throw ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final CircleProgressView downloadProgress;

    /**
     * Filled from the cast root in bind, not from a lookup, so it is the same object that getRoot
     * returns.
     */
    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final ConstraintLayout printingStateLayout;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvTitle;

    private ActivityTapTransBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
                                    @NonNull TextView cancelBt, @NonNull CircleProgressView downloadProgress,
                                    @NonNull ConstraintLayout main,
                                    @NonNull ConstraintLayout printingStateLayout, @NonNull TextView tvTip,
                                    @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.cancelBt = cancelBt;
        this.downloadProgress = downloadProgress;
        this.main = main;
        this.printingStateLayout = printingStateLayout;
        this.tvTip = tvTip;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTapTransBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTapTransBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching. When attaching is asked for, it is done by hand and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_tap_trans, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTapTransBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // For example, if tvTip is missing, btnClose, cancelBt, downloadProgress and
            // printingStateLayout pass, id is R.id.tvTip at the break, and tvTitle is never
            // checked.
            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.cancelBt;
            TextView cancelBt = ViewBindings.findChildViewById(rootView, R.id.cancelBt);
            if (cancelBt == null) {
                break missingId;
            }

            id = R.id.downloadProgress;
            CircleProgressView downloadProgress = ViewBindings.findChildViewById(rootView, R.id.downloadProgress);
            if (downloadProgress == null) {
                break missingId;
            }

            // The cast sits between the lookups, so a wrong root type surfaces as
            // ClassCastException only after btnClose, cancelBt and downloadProgress have been
            // found.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.printingStateLayout;
            ConstraintLayout printingStateLayout = ViewBindings.findChildViewById(rootView, R.id.printingStateLayout);
            if (printingStateLayout == null) {
                break missingId;
            }

            id = R.id.tvTip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, R.id.tvTip);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all six views are non-null, so every field of the returned binding
            // is non-null.
            return new ActivityTapTransBinding((ConstraintLayout) rootView, btnClose, cancelBt, downloadProgress,
                    main, printingStateLayout, tvTip, tvTitle);
        }
        // getResourceName turns the integer id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
