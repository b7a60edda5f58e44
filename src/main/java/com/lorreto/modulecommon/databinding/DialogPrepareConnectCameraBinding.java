/*
 * Holds the views of the dialog_prepare_connect_camera layout, whose ConstraintLayout root
 * contains a button, two ImageViews and two TextViews. Instances come only from bind, reached
 * directly or through either inflate overload. bind looks up the five ids in declaration order and
 * constructs the binding only after every lookup succeeds. The first id that cannot be found is
 * turned into its resource name and reported through a NullPointerException.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogPrepareConnectCameraBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatButton btnCameraConnect;

    public final ImageView cameraImg;

    public final ImageView closeBt;

    /**
     * titleTv and tvTip are both TextViews, so swapping their ids in the layout would still bind
     * without error but put each field on the other's view.
     */
    public final TextView titleTv;

    public final TextView tvTip;

    public static DialogPrepareConnectCameraBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogPrepareConnectCameraBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from returning parent in place of the new root.
        // Attachment is done explicitly afterward.
        View root = inflater.inflate(R.layout.dialog_prepare_connect_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private DialogPrepareConnectCameraBinding(ConstraintLayout rootView,
            AppCompatButton btnCameraConnect, ImageView cameraImg, ImageView closeBt, TextView titleTv,
            TextView tvTip) {
        this.rootView = rootView;
        this.btnCameraConnect = btnCameraConnect;
        this.cameraImg = cameraImg;
        this.closeBt = closeBt;
        this.titleTv = titleTv;
        this.tvTip = tvTip;
    }

    public static DialogPrepareConnectCameraBinding bind(View view) {
        int id;
        // For example, a layout with every child except titleTv passes the first three checks and
        // breaks at the fourth. It then throws with titleTv's name, and tvTip is never looked up.
        missingId: {
            id = R.id.btnCameraConnect;
            AppCompatButton btnCameraConnect = ViewBindings.findChildViewById(view, id);
            if (btnCameraConnect == null) {
                break missingId;
            }
            id = R.id.cameraImg;
            ImageView cameraImg = ViewBindings.findChildViewById(view, id);
            if (cameraImg == null) {
                break missingId;
            }
            id = R.id.closeBt;
            ImageView closeBt = ViewBindings.findChildViewById(view, id);
            if (closeBt == null) {
                break missingId;
            }
            id = R.id.titleTv;
            TextView titleTv = ViewBindings.findChildViewById(view, id);
            if (titleTv == null) {
                break missingId;
            }
            id = R.id.tvTip;
            TextView tvTip = ViewBindings.findChildViewById(view, id);
            if (tvTip == null) {
                break missingId;
            }
            return new DialogPrepareConnectCameraBinding((ConstraintLayout) view, btnCameraConnect,
                    cameraImg, closeBt, titleTv, tvTip);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
