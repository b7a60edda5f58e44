/*
 * Binds the empty_template_layout layout, whose ConstraintLayout root holds one required text
 * view. inflate creates the view and calls bind, which finds tvEmptyContent and builds the
 * binding, or throws if it is absent.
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

public final class EmptyTemplateLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvEmptyContent;

  @NonNull
  public static EmptyTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the return value the layout root, not parent; parent is
    // added to afterwards and must then be non-null.
    View root = inflater.inflate(R.layout.empty_template_layout, parent, false);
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

  private EmptyTemplateLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvEmptyContent) {
    this.rootView = rootView;
    this.tvEmptyContent = tvEmptyContent;
  }

  @NonNull
  public static EmptyTemplateLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, a failure always reports tvEmptyContent.
      id = R.id.tvEmptyContent;
      TextView tvEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyContent == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new EmptyTemplateLayoutBinding((ConstraintLayout) rootView, tvEmptyContent);
    }
    // The message carries the resource name of the absent view, read from the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
