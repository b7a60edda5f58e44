/*
 * Binds the view_dx_standard_checkbox layout, which is inflated straight into a caller-supplied
 * parent, so the parent itself becomes the binding's root. It holds a hidden CheckBox, a check
 * image and a label text, each found by id under that parent. There is no detached form: a parent
 * is required, and a null one throws.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewDxStandardCheckboxBinding implements ViewBinding {

    /**
     * Typed as plain View because it is whatever view bind received, which for inflate is the
     * parent container.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final CheckBox cbHidden;

    @NonNull
    public final ImageView ivCheck;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public static ViewDxStandardCheckboxBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        ViewDxStandardCheckboxBinding binding;
        // Explicit null check despite the annotation, so a null parent fails with message "parent"
        // before any inflation.
        if (root != null) {
            int resource = R.layout.view_dx_standard_checkbox;
            // With a non-null root and no attach flag, the inflater adds the layout's views to
            // root. That is why bind is then given root instead of the return value.
            inflater.inflate(resource, root);
            binding = bind(root);
            return binding;
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    private ViewDxStandardCheckboxBinding(
            @NonNull View rootView, 
            @NonNull CheckBox cbHidden, 
            @NonNull ImageView ivCheck, 
            @NonNull TextView tvLabel
    ) {
        this.rootView = rootView;
        this.cbHidden = cbHidden;
        this.ivCheck = ivCheck;
        this.tvLabel = tvLabel;
    }

    @NonNull
    public static ViewDxStandardCheckboxBinding bind(@NonNull View view) {
        int id;
        // On a missing child, id keeps the last id searched. With cbHidden and ivCheck found but
        // not tvLabel, the error names tvLabel.
        missingId: {
            id = R.id.cbHidden;
            CheckBox cbHidden = ViewBindings.findChildViewById(view, id);
            if (cbHidden != null) {
                id = R.id.ivCheck;
                ImageView ivCheck = ViewBindings.findChildViewById(view, id);
                if (ivCheck != null) {
                    id = R.id.tvLabel;
                    TextView tvLabel = ViewBindings.findChildViewById(view, id);
                    if (tvLabel != null) {
                        return new ViewDxStandardCheckboxBinding(view, cbHidden, ivCheck, tvLabel);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
