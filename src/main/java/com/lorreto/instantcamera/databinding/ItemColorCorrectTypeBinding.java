/*
 * Binds the type icon and type label of the item_color_correct_type layout to typed fields next to
 * its ConstraintLayout root. Either inflate overload reads the layout, attaches it only when
 * asked, and passes the root to bind. bind resolves imgType and then tvType. It returns the holder
 * if both are present, or throws naming whichever was missing first.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemColorCorrectTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgType;

  @NonNull
  public final TextView tvType;

  private ItemColorCorrectTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgType, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.imgType = imgType;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that bind received, so a caller can add it to a container or use it as
    // a list item view.
    return rootView;
  }

  @NonNull
  public static ItemColorCorrectTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, leaving the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorCorrectTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only shapes the layout params; attaching is done below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_color_correct_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorCorrectTypeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a missing tvType makes the error path report R.id.tvType
    // even though imgType was found.
    missingId: {
      id = R.id.imgType;
      ImageView imgType = ViewBindings.findChildViewById(rootView, id);
      if (imgType == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemColorCorrectTypeBinding((ConstraintLayout) rootView, imgType, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
