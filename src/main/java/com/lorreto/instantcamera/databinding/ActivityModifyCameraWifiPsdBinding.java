/*
 * Wraps the activity_modify_camera_wifi_psd layout: two EditTexts with an icon each, three
 * TextViews, a confirm button, a top LinearLayout, the title holder and the root. inflate builds
 * the tree detached and delegates to bind, which resolves ten children by id in a fixed order
 * inside one labelled block. A null result at any step breaks out, and the id current at that step
 * becomes a NullPointerException message. So a layout that matches only in part never yields a
 * holder.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityModifyCameraWifiPsdBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatButton btnConfirm;

    /**
     * etNewPassword and etNewPasswordConfirm are separate views found under separate ids; nothing
     * here ties their contents together.
     */
    public final EditText etNewPassword;

    public final EditText etNewPasswordConfirm;

    public final ImageView ivTogglePassword;

    public final ImageView ivTogglePasswordConfirm;

    public final ConstraintLayout main;

    public final StandardTitleLayoutBinding titleView;

    public final LinearLayout topView;

    public final TextView tvConfirmPsd;

    public final TextView tvNewPsd;

    public final TextView tvWifiName;

    private ActivityModifyCameraWifiPsdBinding(ConstraintLayout rootView,
            AppCompatButton btnConfirm, EditText etNewPassword,
            EditText etNewPasswordConfirm, ImageView ivTogglePassword,
            ImageView ivTogglePasswordConfirm, ConstraintLayout main,
            StandardTitleLayoutBinding titleView, LinearLayout topView,
            TextView tvConfirmPsd, TextView tvNewPsd,
            TextView tvWifiName) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.etNewPassword = etNewPassword;
        this.etNewPasswordConfirm = etNewPasswordConfirm;
        this.ivTogglePassword = ivTogglePassword;
        this.ivTogglePasswordConfirm = ivTogglePasswordConfirm;
        this.main = main;
        this.titleView = titleView;
        this.topView = topView;
        this.tvConfirmPsd = tvConfirmPsd;
        this.tvNewPsd = tvNewPsd;
        this.tvWifiName = tvWifiName;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityModifyCameraWifiPsdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityModifyCameraWifiPsdBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attach is always false in the inflater call because with true the inflater returns the
        // parent, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_modify_camera_wifi_psd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityModifyCameraWifiPsdBinding bind(View rootView) {
        // id tracks the lookup in progress; if tvConfirmPsd is the first absent view, the seven
        // earlier lookups succeed, id is R.id.tvConfirmPsd, and the message ends in
        // id/tvConfirmPsd.
        int id;
        missingId: {
            id = R.id.btnConfirm;
            AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.etNewPassword;
            EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (etNewPassword == null) {
                break missingId;
            }

            id = R.id.etNewPasswordConfirm;
            EditText etNewPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (etNewPasswordConfirm == null) {
                break missingId;
            }

            id = R.id.ivTogglePassword;
            ImageView ivTogglePassword = ViewBindings.findChildViewById(rootView, id);
            if (ivTogglePassword == null) {
                break missingId;
            }

            id = R.id.ivTogglePasswordConfirm;
            ImageView ivTogglePasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (ivTogglePasswordConfirm == null) {
                break missingId;
            }

            // main needs no lookup since it is the root; a root of another type throws
            // ClassCastException here, after the five earlier lookups have passed.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.titleView;
            View titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            // Wrapping follows the null check, so only a found view reaches
            // StandardTitleLayoutBinding.bind.
            StandardTitleLayoutBinding binding$titleView = StandardTitleLayoutBinding.bind(titleView);

            id = R.id.topView;
            LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }

            id = R.id.tvConfirmPsd;
            TextView tvConfirmPsd = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmPsd == null) {
                break missingId;
            }

            id = R.id.tvNewPsd;
            TextView tvNewPsd = ViewBindings.findChildViewById(rootView, id);
            if (tvNewPsd == null) {
                break missingId;
            }

            id = R.id.tvWifiName;
            TextView tvWifiName = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiName == null) {
                break missingId;
            }

            // Several parameters share types (two EditTexts, two ImageViews, three TextViews), so
            // swapping their order here would still compile but bind the wrong views to the
            // fields.
            return new ActivityModifyCameraWifiPsdBinding((ConstraintLayout) rootView, btnConfirm,
                    etNewPassword, etNewPasswordConfirm, ivTogglePassword, ivTogglePasswordConfirm,
                    main, binding$titleView, topView, tvConfirmPsd, tvNewPsd, tvWifiName);
        }
        // getResourceName returns the package:type/entry form, giving a message like Missing
        // required view with ID: <package>:id/tvWifiName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
