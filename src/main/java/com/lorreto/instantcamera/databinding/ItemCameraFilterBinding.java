/*
 * Holds typed references to the views of the item_camera_filter layout: a card, the filter preview
 * image, a selection container and the filter name label. Inflating goes through either inflate
 * overload, which hands the new root to bind. bind checks the four children in a fixed order and
 * constructs the holder only when every one exists; otherwise it throws with the resource name of
 * the first absent one. getRoot returns the same root view that bind received.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCameraFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView imgParent;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ConstraintLayout selectBg;

  @NonNull
  public final TextView tvFilterName;

  private ItemCameraFilterBinding(@NonNull ConstraintLayout rootView, @NonNull CardView imgParent,
      @NonNull ImageView ivFilter, @NonNull ConstraintLayout selectBg,
      @NonNull TextView tvFilterName) {
    this.rootView = rootView;
    this.imgParent = imgParent;
    this.ivFilter = ivFilter;
    this.selectBg = selectBg;
    this.tvFilterName = tvFilterName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates without a container, leaving the root detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; adding to it happens below, and only if
    // asked, so a null parent is fine while attachToParent is false.
    View root = inflater.inflate(R.layout.item_camera_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraFilterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order imgParent, ivFilter, selectBg, tvFilterName; id is updated before
    // each one, so the reported name is the first failure, such as id/tvFilterName when only the
    // label is missing.
    missingId: {
      id = R.id.imgParent;
      CardView imgParent = ViewBindings.findChildViewById(rootView, id);
      if (imgParent == null) {
        break missingId;
      }

      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.selectBg;
      ConstraintLayout selectBg = ViewBindings.findChildViewById(rootView, id);
      if (selectBg == null) {
        break missingId;
      }

      id = R.id.tvFilterName;
      TextView tvFilterName = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterName == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null, which is what lets every field carry
      // @NonNull.
      return new ItemCameraFilterBinding((ConstraintLayout) rootView, imgParent, ivFilter,
          selectBg, tvFilterName);
    }
    // The numeric ID is converted to its resource name so the message identifies the view rather
    // than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
