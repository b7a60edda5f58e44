/*
 * Binds the dialog_find_camera layout, whose ConstraintLayout root holds a button, two image views
 * and a text view. Callers either inflate the layout, which immediately runs bind on the new root,
 * or bind an existing view. bind checks the four ids in turn and stops at the first one not found
 * beneath the root.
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

public final class DialogFindCameraBinding implements ViewBinding {
    /**
     * The exact view handed to bind, kept so getRoot can return it typed as a ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final AppCompatButton btnCameraConnect;

    public final ImageView cameraImg;

    public final ImageView closeBt;

    public final TextView tvFindTip;

    public static DialogFindCameraBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogFindCameraBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent may be null only when attachToParent is false, since addView is called on it
        // otherwise.
        View root = inflater.inflate(R.layout.dialog_find_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private DialogFindCameraBinding(ConstraintLayout rootView, AppCompatButton btnCameraConnect,
            ImageView cameraImg, ImageView closeBt, TextView tvFindTip) {
        this.rootView = rootView;
        this.btnCameraConnect = btnCameraConnect;
        this.cameraImg = cameraImg;
        this.closeBt = closeBt;
        this.tvFindTip = tvFindTip;
    }

    public static DialogFindCameraBinding bind(View view) {
        int id;
        // Lookup order is btnCameraConnect, cameraImg, closeBt, tvFindTip. For example, a missing
        // cameraImg produces a message ending in id/cameraImg even if closeBt is also absent.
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
            id = R.id.tvFindTip;
            TextView tvFindTip = ViewBindings.findChildViewById(view, id);
            if (tvFindTip == null) {
                break missingId;
            }
            return new DialogFindCameraBinding((ConstraintLayout) view, btnCameraConnect, cameraImg,
                    closeBt, tvFindTip);
        }
        // getResourceName returns the package:type/entry form, and throws
        // Resources.NotFoundException if view's resources do not know the id.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
