/*
 * Wraps the dialog_input_tag layout, a LinearLayout root with an AppCompatButton, an EditText and
 * an ImageView. inflate turns the layout into views and passes the root to bind, which requires
 * all three ids to be present before constructing the binding.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogInputTagBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AppCompatButton btnConfirm;

    /**
     * The EditText is bound like any other child. This class adds no listeners or text handling,
     * so input behaviour is left to the caller.
     */
    public final EditText etTagInput;

    public final ImageView imgClearText1;

    public static DialogInputTagBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogInputTagBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_input_tag, parent, false);
        // Only a true attachToParent touches parent, so a null parent is acceptable for the
        // detached case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    private DialogInputTagBinding(LinearLayout rootView, AppCompatButton btnConfirm,
            EditText etTagInput, ImageView imgClearText1) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.etTagInput = etTagInput;
        this.imgClearText1 = imgClearText1;
    }

    public static DialogInputTagBinding bind(View view) {
        int id;
        // The check order btnConfirm, etTagInput, imgClearText1 decides which id the exception
        // names when more than one is missing.
        missingId: {
            id = R.id.btnConfirm;
            AppCompatButton btnConfirm = ViewBindings.findChildViewById(view, id);
            if (btnConfirm == null) {
                break missingId;
            }
            id = R.id.etTagInput;
            EditText etTagInput = ViewBindings.findChildViewById(view, id);
            if (etTagInput == null) {
                break missingId;
            }
            id = R.id.imgClearText1;
            ImageView imgClearText1 = ViewBindings.findChildViewById(view, id);
            if (imgClearText1 == null) {
                break missingId;
            }
            return new DialogInputTagBinding((LinearLayout) view, btnConfirm, etTagInput, imgClearText1);
        }
        // Turns the failing numeric id into a readable resource name before throwing, so the
        // message identifies the view by its layout id.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
