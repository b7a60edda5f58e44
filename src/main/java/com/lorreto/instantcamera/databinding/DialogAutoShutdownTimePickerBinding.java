/*
 * Inflates the auto-shutdown time picker dialog layout and holds typed references to its cancel
 * and submit labels, its three wheel views and the linear layout that contains the wheels. Both
 * inflate overloads route through bind, which looks up every child by ID under the root and either
 * builds the binding or throws with the name of the first ID it could not find. The fields are
 * final and set once in the private constructor, so an instance always reflects the one view tree
 * it was bound to.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.contrarywind.view.WheelView;
import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogAutoShutdownTimePickerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout rather
   * than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView autoShutdownPickerCancel;

  @NonNull
  public final TextView autoShutdownPickerSubmit;

  @NonNull
  public final WheelView options1;

  @NonNull
  public final WheelView options2;

  @NonNull
  public final WheelView options3;

  @NonNull
  public final LinearLayout optionspicker;

  private DialogAutoShutdownTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView autoShutdownPickerCancel, @NonNull TextView autoShutdownPickerSubmit,
      @NonNull WheelView options1, @NonNull WheelView options2, @NonNull WheelView options3,
      @NonNull LinearLayout optionspicker) {
    this.rootView = rootView;
    this.autoShutdownPickerCancel = autoShutdownPickerCancel;
    this.autoShutdownPickerSubmit = autoShutdownPickerSubmit;
    this.options1 = options1;
    this.options2 = options2;
    this.options3 = options3;
    this.optionspicker = optionspicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAutoShutdownTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAutoShutdownTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params from the parent while
    // leaving attachment to the explicit addView below, so the root bound here is the layout's own
    // root and not the parent.
    View root = inflater.inflate(R.layout.dialog_auto_shutdown_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAutoShutdownTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, and the first null breaks out of this
    // labeled block with id still naming that missing view; the lookup order therefore decides
    // which ID is reported when several are absent.
    missingId: {
      id = R.id.autoShutdownPickerCancel;
      TextView autoShutdownPickerCancel = ViewBindings.findChildViewById(rootView,id);
      if (autoShutdownPickerCancel == null) {
        break missingId;
      }

      id = R.id.autoShutdownPickerSubmit;
      TextView autoShutdownPickerSubmit = ViewBindings.findChildViewById(rootView,id);
      if (autoShutdownPickerSubmit == null) {
        break missingId;
      }

      id = R.id.options1;
      WheelView options1 = ViewBindings.findChildViewById(rootView,id);
      if (options1 == null) {
        break missingId;
      }

      id = R.id.options2;
      WheelView options2 = ViewBindings.findChildViewById(rootView,id);
      if (options2 == null) {
        break missingId;
      }

      id = R.id.options3;
      WheelView options3 = ViewBindings.findChildViewById(rootView,id);
      if (options3 == null) {
        break missingId;
      }

      id = R.id.optionspicker;
      LinearLayout optionspicker = ViewBindings.findChildViewById(rootView,id);
      if (optionspicker == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a root of another type throws
      // ClassCastException here instead of the missing-view error.
      return new DialogAutoShutdownTimePickerBinding((LinearLayout) rootView,
          autoShutdownPickerCancel, autoShutdownPickerSubmit, options1, options2, options3,
          optionspicker);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package-qualified name, of the form package:id/options2, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
