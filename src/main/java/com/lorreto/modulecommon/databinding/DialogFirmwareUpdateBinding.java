/*
 * Provides typed access to the dialog_firmware_update layout: a ConstraintLayout root containing a
 * RecyclerView, an AppCompatButton, an ImageView, a LinearLayout and a TextView. inflate creates
 * the tree and hands its root to bind. bind resolves the five children by id in a fixed order and
 * builds the instance through the private constructor. Any absent child stops binding with a
 * NullPointerException naming that id, so each public field is non-null.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogFirmwareUpdateBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView appUpgradeRecyclerView;

    public final AppCompatButton btnUpdate;

    public final ImageView closeBt;

    /**
     * contentView is itself a view group. Its own children are not bound here and must be looked
     * up separately if needed.
     */
    public final LinearLayout contentView;

    public final TextView tvTitle;

    public static DialogFirmwareUpdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogFirmwareUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached so the returned root is the layout root, not parent.
        View root = inflater.inflate(R.layout.dialog_firmware_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private DialogFirmwareUpdateBinding(ConstraintLayout rootView,
            RecyclerView appUpgradeRecyclerView, AppCompatButton btnUpdate, ImageView closeBt,
            LinearLayout contentView, TextView tvTitle) {
        this.rootView = rootView;
        this.appUpgradeRecyclerView = appUpgradeRecyclerView;
        this.btnUpdate = btnUpdate;
        this.closeBt = closeBt;
        this.contentView = contentView;
        this.tvTitle = tvTitle;
    }

    public static DialogFirmwareUpdateBinding bind(View view) {
        int id;
        // Five lookups share the single id variable. When one fails, break jumps past the
        // constructor call and id still holds the failed lookup. For example, a layout lacking
        // btnUpdate stops at the second lookup and reports btnUpdate.
        missingId: {
            id = R.id.appUpgradeRecyclerView;
            RecyclerView appUpgradeRecyclerView = ViewBindings.findChildViewById(view, id);
            if (appUpgradeRecyclerView == null) {
                break missingId;
            }
            id = R.id.btnUpdate;
            AppCompatButton btnUpdate = ViewBindings.findChildViewById(view, id);
            if (btnUpdate == null) {
                break missingId;
            }
            id = R.id.closeBt;
            ImageView closeBt = ViewBindings.findChildViewById(view, id);
            if (closeBt == null) {
                break missingId;
            }
            id = R.id.contentView;
            LinearLayout contentView = ViewBindings.findChildViewById(view, id);
            if (contentView == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }
            // Casting to ConstraintLayout fails with ClassCastException for any other root type.
            return new DialogFirmwareUpdateBinding((ConstraintLayout) view, appUpgradeRecyclerView,
                    btnUpdate, closeBt, contentView, tvTitle);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
