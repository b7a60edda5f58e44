/*
 * Binds the empty_data_layout layout, whose ConstraintLayout root holds a single required text
 * view. inflate builds the tree and passes its root to bind, which checks for the text view and
 * fills the fields.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyDataLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout emptyRoot;

  @NonNull
  public final TextView tvEmptyContent;

  @NonNull
  public static EmptyDataLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyDataLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout root itself, so bind always
    // gets the root and not parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.empty_data_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private EmptyDataLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyRoot, @NonNull TextView tvEmptyContent) {
    this.rootView = rootView;
    this.emptyRoot = emptyRoot;
    this.tvEmptyContent = tvEmptyContent;
  }

  @NonNull
  public static EmptyDataLayoutBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root of another type fails with ClassCastException
    // ahead of the missing-view check; emptyRoot and getRoot() return the same object.
    ConstraintLayout emptyRoot = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.tvEmptyContent;
      TextView tvEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyContent == null) {
        break missingId;
      }

      return new EmptyDataLayoutBinding((ConstraintLayout) rootView, emptyRoot, tvEmptyContent);
    }
    // Only tvEmptyContent is searched, so this path can only report that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
