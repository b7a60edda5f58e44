/*
 * Inflates dialog_default_confirm and exposes its LinearLayout root plus three TextViews found by
 * id. inflate calls bind, which returns an instance only when all three children are present and
 * otherwise throws, so callers never get a partly filled binding.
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

public final class DialogDefaultConfirmBinding implements ViewBinding {
    /**
     * Held privately and exposed through getRoot, which narrows the ViewBinding return type to
     * LinearLayout.
     */
    private final LinearLayout rootView;

    public final TextView btnCancel;

    public final TextView btnConfirm;

    public final TextView tvDialogTitle;

    public static DialogDefaultConfirmBinding inflate(LayoutInflater inflater) {
        // Shortcut for a detached root. A layout inflated without a parent cannot resolve its root
        // layout parameters against one.
        return inflate(inflater, null, false);
    }

    public static DialogDefaultConfirmBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching is never left to the inflater. Passing false here and calling addView
        // afterward means bind gets the layout root, because an attaching inflate would return
        // parent instead.
        View root = inflater.inflate(R.layout.dialog_default_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    private DialogDefaultConfirmBinding(LinearLayout rootView, TextView btnCancel,
            TextView btnConfirm, TextView tvDialogTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.tvDialogTitle = tvDialogTitle;
    }

    public static DialogDefaultConfirmBinding bind(View view) {
        int id;
        // Lookups run btn_cancel, btn_confirm, tv_dialog_title. The id left in id after a break is
        // turned into its resource name for the NullPointerException message.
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
            return new DialogDefaultConfirmBinding((LinearLayout) view, btnCancel, btnConfirm, tvDialogTitle);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
