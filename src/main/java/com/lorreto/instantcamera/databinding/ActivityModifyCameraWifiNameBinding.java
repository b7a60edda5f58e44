/*
 * Wraps the activity_modify_camera_wifi_name layout, exposing a confirm button, an EditText, a
 * clear icon, the title holder, a top LinearLayout and the root. bind resolves btnConfirm,
 * etNameInput, ivClear, titleView and topView in that order. Each null lookup jumps past the
 * constructor to an exception naming the id held at that moment. The root is cast to
 * ConstraintLayout and kept twice, as rootView and main.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityModifyCameraWifiNameBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatButton btnConfirm;

    public final EditText etNameInput;

    public final ImageView ivClear;

    public final ConstraintLayout main;

    public final StandardTitleLayoutBinding titleView;

    public final LinearLayout topView;

    private ActivityModifyCameraWifiNameBinding(ConstraintLayout rootView,
            AppCompatButton btnConfirm, EditText etNameInput,
            ImageView ivClear, ConstraintLayout main,
            StandardTitleLayoutBinding titleView, LinearLayout topView) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.etNameInput = etNameInput;
        this.ivClear = ivClear;
        this.main = main;
        this.titleView = titleView;
        this.topView = topView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityModifyCameraWifiNameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityModifyCameraWifiNameBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attach false the inflater returns the new layout root, not the parent, which is
        // what bind expects; addView then attaches it when asked, throwing if parent is null.
        View root = inflater.inflate(R.layout.activity_modify_camera_wifi_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityModifyCameraWifiNameBinding bind(View rootView) {
        // Each lookup assigns id first, so a break leaves id on the failing view; e.g. a missing
        // ivClear after btnConfirm and etNameInput succeed yields a message ending in id/ivClear.
        int id;
        missingId: {
            id = R.id.btnConfirm;
            AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.etNameInput;
            EditText etNameInput = ViewBindings.findChildViewById(rootView, id);
            if (etNameInput == null) {
                break missingId;
            }

            id = R.id.ivClear;
            ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            // The cast sits between lookups, so a wrong root type is reported as
            // ClassCastException only if the first three views were found.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.titleView;
            View titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            // titleView is wrapped after its null check; the holder, not the raw view, is what the
            // field exposes.
            StandardTitleLayoutBinding binding$titleView = StandardTitleLayoutBinding.bind(titleView);

            id = R.id.topView;
            LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }

            return new ActivityModifyCameraWifiNameBinding((ConstraintLayout) rootView, btnConfirm,
                    etNameInput, ivClear, main, binding$titleView, topView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
