/*
 * Wraps the footer_empty layout, whose root FrameLayout is the only view exposed; with no child
 * lookups, bind just checks for null and casts.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class FooterEmptyBinding implements ViewBinding {
  private final FrameLayout rootView;

  public static FooterEmptyBinding inflate(LayoutInflater inflater) {
    // Uses no parent, so the footer is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  public static FooterEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_empty, parent, false);
    // A true attachToParent needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  private FooterEmptyBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  /**
   * Throws NullPointerException for null input; the cast below throws ClassCastException if the
   * root is not a FrameLayout.
   */
  public static FooterEmptyBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FooterEmptyBinding((FrameLayout) rootView);
  }
}
