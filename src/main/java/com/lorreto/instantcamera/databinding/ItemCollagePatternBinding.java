/*
 * Binds the single ImageView in the item_collage_pattern layout to a typed field alongside its
 * ConstraintLayout root. inflate reads the layout and hands the root to bind, optionally attaching
 * it to a parent first. bind finds ivPattern by ID and returns the holder, or throws when it is
 * missing.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCollagePatternBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPattern;

  private ItemCollagePatternBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPattern) {
    this.rootView = rootView;
    this.ivPattern = ivPattern;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollagePatternBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the item with no container, so it stays detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollagePatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent contributes only layout params; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_collage_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollagePatternBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block routes a failed lookup to the error path, where id still holds
    // R.id.ivPattern.
    missingId: {
      id = R.id.ivPattern;
      ImageView ivPattern = ViewBindings.findChildViewById(rootView, id);
      if (ivPattern == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, otherwise the cast throws ClassCastException.
      return new ItemCollagePatternBinding((ConstraintLayout) rootView, ivPattern);
    }
    // Converts the ID to its readable resource name so the thrown message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
