/*
 * Binds the dialog_download_progress layout, whose FrameLayout root holds a cancel button, a
 * CircleProgressView and a hint TextView. inflate creates the views and passes the root to bind.
 * bind looks up three child ids and throws on the first missing one. The dialogRoot field is
 * filled from the root itself rather than from a lookup.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.CircleProgressView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogDownloadProgressBinding implements ViewBinding {

  @NonNull private final FrameLayout rootView;

  @NonNull public final AppCompatButton btnCancel;

  @NonNull public final CircleProgressView circleProgressView;

  /**
   * Refers to the same object as rootView; bind stores the root in both fields.
   */
  @NonNull public final FrameLayout dialogRoot;

  @NonNull public final TextView tvHint;

  private DialogDownloadProgressBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnCancel, @NonNull CircleProgressView circleProgressView,
      @NonNull FrameLayout dialogRoot, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.circleProgressView = circleProgressView;
    this.dialogRoot = dialogRoot;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own FrameLayout root.
    View root = inflater.inflate(R.layout.dialog_download_progress, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadProgressBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.circleProgressView;
      CircleProgressView circleProgressView = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressView == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by findChildViewById, because that call searches
      // only below the root and could never return the root itself.
      FrameLayout dialogRoot = (FrameLayout) rootView;

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as dialogRoot.
      return new DialogDownloadProgressBinding((FrameLayout) rootView, btnCancel,
          circleProgressView, dialogRoot, tvHint);
    }
    // id here is R.id.btnCancel, R.id.circleProgressView or R.id.tvHint, whichever failed first;
    // dialogRoot never leads here because it is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
