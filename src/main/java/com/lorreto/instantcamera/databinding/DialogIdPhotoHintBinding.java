/*
 * Gives typed access to the views of the dialog_id_photo_hint layout: a FrameLayout root holding a
 * close ImageView, a confirm TextView, a LinearLayout and a hint TextView. Both inflate overloads
 * end in bind. bind looks up every child by ID and stops at the first one it cannot find. When all
 * are found it builds an instance whose fields point at those views, and getRoot hands back the
 * root.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogIdPhotoHintBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout photoExampleLayout;

  @NonNull
  public final TextView tvHint;

  /**
   * Private, so an instance exists only after bind has found every required view; no field of a
   * built binding is ever null.
   */
  private DialogIdPhotoHintBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnConfirm, @NonNull LinearLayout photoExampleLayout,
      @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.photoExampleLayout = photoExampleLayout;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIdPhotoHintBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIdPhotoHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return the
    // parent instead of the layout root that bind needs. The parent still supplies layout params,
    // and the root is added by hand below. When attachToParent is true, parent must be non-null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_id_photo_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIdPhotoHintBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID that was not found,
    // which skips the return and reaches the throw below.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.photoExampleLayout;
      LinearLayout photoExampleLayout = ViewBindings.findChildViewById(rootView, id);
      if (photoExampleLayout == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // The root must really be a FrameLayout; binding a root of any other type throws
      // ClassCastException here, after all four lookups succeeded.
      return new DialogIdPhotoHintBinding((FrameLayout) rootView, btnClose, btnConfirm,
          photoExampleLayout, tvHint);
    }
    // Turns the numeric ID into its resource name so the error names a view. Lookups run btnClose,
    // btnConfirm, photoExampleLayout, tvHint, so if btnConfirm and tvHint are both absent, only
    // btnConfirm is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
