/*
 * Binds the dxui_dialog_camera_busy_deleting layout: a LinearLayout root holding an
 * AVLoadingIndicatorView from the avi library and a tvMessage text view. inflate builds the tree
 * and bind checks both children before wrapping them, so a returned binding always has both views.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;
import com.wang.avi.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DxuiDialogCameraBusyDeletingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView loadingView;

  @NonNull
  public final TextView tvMessage;

  private DxuiDialogCameraBusyDeletingBinding(@NonNull LinearLayout rootView,
      @NonNull AVLoadingIndicatorView loadingView, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DxuiDialogCameraBusyDeletingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DxuiDialogCameraBusyDeletingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually below. With attachToParent true, parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.dxui_dialog_camera_busy_deleting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DxuiDialogCameraBusyDeletingBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // loadingView is checked first, so if both views are absent, the message names loadingView.
      id = R.id.loadingView;
      AVLoadingIndicatorView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException instead of the
      // missing-view error.
      return new DxuiDialogCameraBusyDeletingBinding((LinearLayout) rootView, loadingView,
          tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
