/*
 * Wraps the dialog_view_log_overlay layout, whose root is itself a BLTextView with no named
 * children, so bind only checks for null and casts.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreto.instantcamera.R;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;

public final class DialogViewLogOverlayBinding implements ViewBinding {
  private final BLTextView rootView;

  public static DialogViewLogOverlayBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so no container supplies layout params.
    return inflate(inflater, null, false);
  }

  public static DialogViewLogOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_view_log_overlay, parent, false);
    // Attaching happens only through addView here, so a true attachToParent requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public BLTextView getRoot() {
    return rootView;
  }

  private DialogViewLogOverlayBinding(BLTextView rootView) {
    this.rootView = rootView;
  }

  /**
   * Throws NullPointerException on null input, and the cast below throws ClassCastException if the
   * view is not a BLTextView.
   */
  public static DialogViewLogOverlayBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogViewLogOverlayBinding((BLTextView) rootView);
  }
}
