/*
 * Wraps the dialog_add_tag layout, a LinearLayout root with one EditText for the tag name. inflate
 * creates the tree, and bind finds editTagName by ID or throws an exception naming that ID.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogAddTagBinding implements ViewBinding {
    /**
     * The root type is LinearLayout, so getRoot returns LinearLayout and bind casts the root to
     * that class.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText editTagName;

    @NonNull
    public static DialogAddTagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddTagBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false. When attachToParent is true, the root is added by hand, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_add_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private DialogAddTagBinding(@NonNull LinearLayout rootView, @NonNull EditText editTagName) {
        this.rootView = rootView;
        this.editTagName = editTagName;
    }

    @NonNull
    public static DialogAddTagBinding bind(@NonNull View rootView) {
        int i = R.id.editTagName;
        EditText editTagName = ViewBindings.findChildViewById(rootView, i);
        // A successful lookup returns early. The throw below runs only when the lookup gave null,
        // and its message ends in :id/editTagName.
        if (editTagName != null) {
            return new DialogAddTagBinding((LinearLayout) rootView, editTagName);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
