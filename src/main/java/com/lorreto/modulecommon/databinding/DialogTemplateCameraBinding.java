/*
 * Gives typed access to the dialog_template_camera layout: a ConstraintLayout root with a
 * RecyclerView, an ImageView, a TextView and a nested ConstraintLayout. inflate produces the tree
 * and passes its root to bind. bind fetches the four children by id and returns an instance only
 * when all were found; otherwise it throws with the missing id's name.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTemplateCameraBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView cameraTemplateRecyclerView;

    public final ImageView closeBt;

    public final TextView title;

    /**
     * A second ConstraintLayout distinct from rootView. bind looks it up by R.id.titleLayout
     * beneath the root, so it is a descendant rather than the root itself.
     */
    public final ConstraintLayout titleLayout;

    public static DialogTemplateCameraBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogTemplateCameraBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The result is a detached root unless attachToParent is true, in which case parent must
        // be non-null for addView.
        View root = inflater.inflate(R.layout.dialog_template_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private DialogTemplateCameraBinding(ConstraintLayout rootView,
            RecyclerView cameraTemplateRecyclerView, ImageView closeBt, TextView title,
            ConstraintLayout titleLayout) {
        this.rootView = rootView;
        this.cameraTemplateRecyclerView = cameraTemplateRecyclerView;
        this.closeBt = closeBt;
        this.title = title;
        this.titleLayout = titleLayout;
    }

    public static DialogTemplateCameraBinding bind(View view) {
        int id;
        // Checks run cameraTemplateRecyclerView, closeBt, title, titleLayout. The id variable is
        // overwritten before each check, so a break always carries the id that failed.
        missingId: {
            id = R.id.cameraTemplateRecyclerView;
            RecyclerView cameraTemplateRecyclerView = ViewBindings.findChildViewById(view, id);
            if (cameraTemplateRecyclerView == null) {
                break missingId;
            }
            id = R.id.closeBt;
            ImageView closeBt = ViewBindings.findChildViewById(view, id);
            if (closeBt == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.titleLayout;
            ConstraintLayout titleLayout = ViewBindings.findChildViewById(view, id);
            if (titleLayout == null) {
                break missingId;
            }
            return new DialogTemplateCameraBinding((ConstraintLayout) view, cameraTemplateRecyclerView,
                    closeBt, title, titleLayout);
        }
        // Reached only through a break, since the block's success path returns.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
