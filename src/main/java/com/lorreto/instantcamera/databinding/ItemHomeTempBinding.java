/*
 * Binds item_home_temp, whose layout exposes only its ConstraintLayout root; there are no child
 * fields. bind rejects a null view and casts the root, so a root of another type fails with a
 * ClassCastException.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ItemHomeTempBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  public static ItemHomeTempBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemHomeTempBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_temp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemHomeTempBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  public static ItemHomeTempBinding bind(View rootView) {
    // This check is explicit because no child lookup exists to fail first, and casting null would
    // otherwise succeed and store a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemHomeTempBinding((ConstraintLayout) rootView);
  }
}
