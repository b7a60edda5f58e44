/*
 * Wraps the activity_manual_connection_pldactivity layout, exposing a button, a title holder, the
 * title's enclosing LinearLayout and the root. bind checks btnGoConnect, then commonTitle, then
 * commonTitleLayout. The first null lookup ends the labelled block, and the stored id becomes the
 * exception text. The inflate overloads only create the tree and delegate to bind.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityManualConnectionPldactivityBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatButton btnGoConnect;

    public final StandardTitleLayoutBinding commonTitle;

    public final LinearLayout commonTitleLayout;

    public final ConstraintLayout main;

    private ActivityManualConnectionPldactivityBinding(ConstraintLayout rootView,
            AppCompatButton btnGoConnect, StandardTitleLayoutBinding commonTitle,
            LinearLayout commonTitleLayout, ConstraintLayout main) {
        this.rootView = rootView;
        this.btnGoConnect = btnGoConnect;
        this.commonTitle = commonTitle;
        this.commonTitleLayout = commonTitleLayout;
        this.main = main;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityManualConnectionPldactivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityManualConnectionPldactivityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attach is forced to false in the inflater call so that bind runs on the new root rather
        // than on the parent the inflater would otherwise return.
        View root = inflater.inflate(R.layout.activity_manual_connection_pldactivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityManualConnectionPldactivityBinding bind(View rootView) {
        int id;
        missingId: {
            // Order matters for reporting: if both btnGoConnect and commonTitle are missing, the
            // message names btnGoConnect because it is checked first.
            id = R.id.btnGoConnect;
            AppCompatButton btnGoConnect = ViewBindings.findChildViewById(rootView, id);
            if (btnGoConnect == null) {
                break missingId;
            }

            id = R.id.commonTitle;
            View commonTitle = ViewBindings.findChildViewById(rootView, id);
            if (commonTitle == null) {
                break missingId;
            }
            // commonTitle is exposed only as this holder; the raw view is not kept.
            StandardTitleLayoutBinding binding$commonTitle = StandardTitleLayoutBinding.bind(commonTitle);

            id = R.id.commonTitleLayout;
            LinearLayout commonTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (commonTitleLayout == null) {
                break missingId;
            }

            // main is the root itself, so no lookup or null check applies; a root of another type
            // fails here with ClassCastException.
            ConstraintLayout main = (ConstraintLayout) rootView;

            return new ActivityManualConnectionPldactivityBinding((ConstraintLayout) rootView,
                    btnGoConnect, binding$commonTitle, commonTitleLayout, main);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
