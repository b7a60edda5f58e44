/*
 * Binds item_font, whose root is a single TextView that the binding exposes as both getRoot and
 * tvFontName. bind does no child lookup, only a null check and a cast, so a root that is not a
 * TextView fails with a ClassCastException.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ItemFontBinding implements ViewBinding {

  private final TextView rootView;

  public final TextView tvFontName;

  public static ItemFontBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemFontBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  private ItemFontBinding(TextView rootView, TextView tvFontName) {
    this.rootView = rootView;
    this.tvFontName = tvFontName;
  }

  public static ItemFontBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as rootView, so setting text or style through tvFontName changes the root view.
    TextView tvFontName = (TextView) rootView;

    return new ItemFontBinding((TextView) rootView, tvFontName);
  }
}
