/*
 * Binds the view_thermal_precision_popup layout, a LinearLayout with three option texts:
 * grayscale, HD grayscale and standard. inflate creates the tree and passes its root to bind. bind
 * finds the options by id in that order and returns a binding only when all three exist. A missing
 * option ends the lookups, and bind throws with that option's resource name.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewThermalPrecisionPopupBinding implements ViewBinding {

    /**
     * Stored from the view given to bind after a cast, so getRoot returns a LinearLayout without a
     * further cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView optionGrayscale;

    @NonNull
    public final TextView optionHdGrayscale;

    @NonNull
    public final TextView optionStandard;

    @NonNull
    public static ViewThermalPrecisionPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller gets a detached tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewThermalPrecisionPopupBinding inflate(
            @NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, 
            boolean attachToParent
    ) {
        int resource = R.layout.view_thermal_precision_popup;
        // Inflated detached so that attaching below happens only on request. A null parent with
        // attachToParent true throws at addView.
        View root = inflater.inflate(resource, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    private ViewThermalPrecisionPopupBinding(
            @NonNull LinearLayout rootView, 
            @NonNull TextView optionGrayscale, 
            @NonNull TextView optionHdGrayscale, 
            @NonNull TextView optionStandard
    ) {
        this.rootView = rootView;
        this.optionGrayscale = optionGrayscale;
        this.optionHdGrayscale = optionHdGrayscale;
        this.optionStandard = optionStandard;
    }

    @NonNull
    public static ViewThermalPrecisionPopupBinding bind(@NonNull View view) {
        int id;
        // Each id is recorded before its lookup. If optionGrayscale and optionHdGrayscale are
        // found but optionStandard is not, id ends as R.id.optionStandard and the error names it.
        missingId: {
            id = R.id.optionGrayscale;
            TextView optionGrayscale = ViewBindings.findChildViewById(view, id);
            if (optionGrayscale != null) {
                id = R.id.optionHdGrayscale;
                TextView optionHdGrayscale = ViewBindings.findChildViewById(view, id);
                if (optionHdGrayscale != null) {
                    id = R.id.optionStandard;
                    TextView optionStandard = ViewBindings.findChildViewById(view, id);
                    if (optionStandard != null) {
                        return new ViewThermalPrecisionPopupBinding((LinearLayout) view, optionGrayscale, optionHdGrayscale, optionStandard);
                    }
                }
            }
        }
        // Reached only when some lookup returned null.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
