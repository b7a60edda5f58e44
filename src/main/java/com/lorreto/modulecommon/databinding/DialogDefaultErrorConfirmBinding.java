/*
 * Wraps the dialog_default_error_confirm layout. inflate builds the view tree, and bind picks out
 * the LinearLayout root and the TextViews with ids btn_cancel, btn_confirm and tv_dialog_title.
 * The child ids and types match DialogDefaultConfirmBinding, but the layout resource differs, so
 * the two bindings inflate different layouts.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogDefaultErrorConfirmBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * All three text fields are final and set only by the private constructor, so an instance can
     * be obtained only through inflate or bind.
     */
    public final TextView btnCancel;

    public final TextView btnConfirm;

    public final TextView tvDialogTitle;

    public static DialogDefaultErrorConfirmBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDefaultErrorConfirmBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The root is created unattached so that bind receives the layout's own root. addView then
        // attaches it when requested, and throws NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.dialog_default_error_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    private DialogDefaultErrorConfirmBinding(LinearLayout rootView, TextView btnCancel,
            TextView btnConfirm, TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.tvDialogTitle = tvDialogTitle;
    }

    public static DialogDefaultErrorConfirmBinding bind(View view) {
        int id;
        // A missing child breaks out of the labeled block. Reaching the code after the block means
        // the lookup for the id currently held in id returned null.
        missingId: {
            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(view, id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.btn_confirm;
            TextView btnConfirm = ViewBindings.findChildViewById(view, id);
            if (btnConfirm == null) {
                break missingId;
            }
            id = R.id.tv_dialog_title;
            TextView tvDialogTitle = ViewBindings.findChildViewById(view, id);
            if (tvDialogTitle == null) {
                break missingId;
            }
            // ClassCastException results if the bound view is not a LinearLayout.
            return new DialogDefaultErrorConfirmBinding((LinearLayout) view, btnCancel, btnConfirm, tvDialogTitle);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
