/*
 * Holds typed references to the thermal print settings dialog layout, whose root is a
 * ConstraintLayout. The references cover confirm and cancel buttons, three density options and
 * three precision options, plus the two LinearLayout rows that contain them. An instance comes
 * from inflate, which builds the layout and passes its root to bind, or from bind on a view that
 * is already inflated. bind resolves all ten children once, so later access needs no lookup, and
 * it throws as soon as any child is absent.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogThermalPrintSettingsBinding implements ViewBinding {
  /**
   * Kept as the view passed to bind, cast to ConstraintLayout, and returned unchanged by getRoot.
   */
  private final ConstraintLayout rootView;

  public final TextView btnCancel;

  public final TextView btnConfirm;

  public final TextView btnDensityHigh;

  public final TextView btnDensityLow;

  public final TextView btnDensityMedium;

  public final TextView btnPrecisionGrayscale;

  public final TextView btnPrecisionHdGrayscale;

  public final TextView btnPrecisionStandard;

  public final LinearLayout densityRow;

  public final LinearLayout precisionRow;

  public static DialogThermalPrintSettingsBinding inflate(LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static DialogThermalPrintSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing attachToRoot false still lets parent supply layout params, while attaching is left
    // to attachToParent below.
    View root = inflater.inflate(R.layout.dialog_thermal_print_settings, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private DialogThermalPrintSettingsBinding(ConstraintLayout rootView, TextView btnCancel,
      TextView btnConfirm, TextView btnDensityHigh, TextView btnDensityLow,
      TextView btnDensityMedium, TextView btnPrecisionGrayscale, TextView btnPrecisionHdGrayscale,
      TextView btnPrecisionStandard, LinearLayout densityRow, LinearLayout precisionRow) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnDensityHigh = btnDensityHigh;
    this.btnDensityLow = btnDensityLow;
    this.btnDensityMedium = btnDensityMedium;
    this.btnPrecisionGrayscale = btnPrecisionGrayscale;
    this.btnPrecisionHdGrayscale = btnPrecisionHdGrayscale;
    this.btnPrecisionStandard = btnPrecisionStandard;
    this.densityRow = densityRow;
    this.precisionRow = precisionRow;
  }

  /**
   * ViewBindings.findChildViewById searches below rootView but never matches rootView itself. The
   * lookups run in a fixed order, and id always holds the id currently being looked up. Example:
   * if btnDensityLow is absent, id is R.id.btnDensityLow when the chain stops, and the exception
   * names that id.
   */
  public static DialogThermalPrintSettingsBinding bind(View rootView) {
    // Falls through to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel != null) {
        id = R.id.btnConfirm;
        TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btnConfirm != null) {
          id = R.id.btnDensityHigh;
          TextView btnDensityHigh = ViewBindings.findChildViewById(rootView, id);
          if (btnDensityHigh != null) {
            id = R.id.btnDensityLow;
            TextView btnDensityLow = ViewBindings.findChildViewById(rootView, id);
            if (btnDensityLow != null) {
              id = R.id.btnDensityMedium;
              TextView btnDensityMedium = ViewBindings.findChildViewById(rootView, id);
              if (btnDensityMedium != null) {
                id = R.id.btnPrecisionGrayscale;
                TextView btnPrecisionGrayscale = ViewBindings.findChildViewById(rootView, id);
                if (btnPrecisionGrayscale != null) {
                  id = R.id.btnPrecisionHdGrayscale;
                  TextView btnPrecisionHdGrayscale = ViewBindings.findChildViewById(rootView, id);
                  if (btnPrecisionHdGrayscale != null) {
                    id = R.id.btnPrecisionStandard;
                    TextView btnPrecisionStandard = ViewBindings.findChildViewById(rootView, id);
                    if (btnPrecisionStandard != null) {
                      id = R.id.densityRow;
                      LinearLayout densityRow = ViewBindings.findChildViewById(rootView, id);
                      if (densityRow != null) {
                        id = R.id.precisionRow;
                        LinearLayout precisionRow = ViewBindings.findChildViewById(rootView, id);
                        if (precisionRow != null) {
                          // The cast throws ClassCastException if the layout root is not a
                          // ConstraintLayout.
                          return new DialogThermalPrintSettingsBinding((ConstraintLayout) rootView, btnCancel, btnConfirm, btnDensityHigh, btnDensityLow, btnDensityMedium, btnPrecisionGrayscale, btnPrecisionHdGrayscale, btnPrecisionStandard, densityRow, precisionRow);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Reached only when some lookup returned null, because a complete match returns from inside
      // the nested ifs.
      break missingId;
    }
    // getResourceName returns the package:type/entry form, so the message names the missing view
    // instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
