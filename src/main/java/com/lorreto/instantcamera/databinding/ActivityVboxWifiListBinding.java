/*
 * Exposes the views of the activity_vbox_wifi_list layout: a title wrapped in a
 * StandardTitleLayoutBinding, a loading image, a RecyclerView, a status bar layout and two text
 * views. inflate builds the tree, and bind finds the six children by ID in a fixed order. bind
 * stops at the first absent child and reports its ID name. There is no main field here, so the
 * root is reached only through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityVboxWifiListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Nested binding over the included title view. The title's own children are reached through
     * this object, not looked up by ID here.
     */
    @NonNull
    public final StandardTitleLayoutBinding commonTitle;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final RecyclerView rvWifiList;

    @NonNull
    public final ConstraintLayout statusBar;

    @NonNull
    public final TextView tvHiddenNetwork;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public static ActivityVboxWifiListBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attaching, so the returned root has only the layout params its XML
        // gives it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVboxWifiListBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the returned view is this layout's root even when
        // attaching. The addView that follows needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_vbox_wifi_list, parent, false);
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

    private ActivityVboxWifiListBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull StandardTitleLayoutBinding commonTitle,
                                        @NonNull ImageView ivLoading, @NonNull RecyclerView rvWifiList,
                                        @NonNull ConstraintLayout statusBar, @NonNull TextView tvHiddenNetwork,
                                        @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.commonTitle = commonTitle;
        this.ivLoading = ivLoading;
        this.rvWifiList = rvWifiList;
        this.statusBar = statusBar;
        this.tvHiddenNetwork = tvHiddenNetwork;
        this.tvStatus = tvStatus;
    }

    @NonNull
    public static ActivityVboxWifiListBinding bind(@NonNull View rootView) {
        // i is reassigned before each lookup, so on a break it identifies the missing view. For
        // example, with commonTitle and ivLoading found but rvWifiList absent, the message ends in
        // :id/rvWifiList.
        int i = R.id.commonTitle;
        missingId: {
            View commonTitle = ViewBindings.findChildViewById(rootView, i);
            if (commonTitle == null) {
                break missingId;
            }
            // The title view is handed to StandardTitleLayoutBinding.bind as soon as it is found,
            // before the remaining lookups run.
            StandardTitleLayoutBinding binding_commonTitle = StandardTitleLayoutBinding.bind(commonTitle);

            i = R.id.ivLoading;
            ImageView ivLoading = ViewBindings.findChildViewById(rootView, i);
            if (ivLoading == null) {
                break missingId;
            }

            i = R.id.rvWifiList;
            RecyclerView rvWifiList = ViewBindings.findChildViewById(rootView, i);
            if (rvWifiList == null) {
                break missingId;
            }

            i = R.id.statusBar;
            ConstraintLayout statusBar = ViewBindings.findChildViewById(rootView, i);
            if (statusBar == null) {
                break missingId;
            }

            i = R.id.tvHiddenNetwork;
            TextView tvHiddenNetwork = ViewBindings.findChildViewById(rootView, i);
            if (tvHiddenNetwork == null) {
                break missingId;
            }

            i = R.id.tvStatus;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, i);
            if (tvStatus == null) {
                break missingId;
            }

            // The root is cast only here, after every lookup succeeds. A missing child is
            // therefore reported before a root of the wrong type would be.
            return new ActivityVboxWifiListBinding((ConstraintLayout) rootView, binding_commonTitle, ivLoading,
                    rvWifiList, statusBar, tvHiddenNetwork, tvStatus);
        }

        // Reached only through a break. getResourceName gives package:id/name text for the ID held
        // in i.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
