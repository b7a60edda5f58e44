/*
 * Binds a layout whose root is one TextView; tvItem and the root are the same object, so bind
 * needs no child lookups and only checks for null and casts.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ItemRedTextBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView tvItem;

  public static ItemRedTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemRedTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters during inflation; attaching, if requested, is the
    // separate addView call below.
    View root = inflater.inflate(R.layout.item_red_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  private ItemRedTextBinding(TextView rootView, TextView tvItem) {
    this.rootView = rootView;
    this.tvItem = tvItem;
  }

  public static ItemRedTextBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView tvItem = (TextView) rootView;
    return new ItemRedTextBinding((TextView) rootView, tvItem);
  }
}
