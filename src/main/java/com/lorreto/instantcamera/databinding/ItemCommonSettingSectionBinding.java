/*
 * Binds the item_common_setting_section layout, whose root is itself a TextView, so the binding
 * exposes that single view both as getRoot and as the field tv. There are no child lookups: bind
 * checks for null, casts, and passes the same object twice.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ItemCommonSettingSectionBinding implements ViewBinding {

  private final TextView rootView;

  public final TextView tv;

  public static ItemCommonSettingSectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCommonSettingSectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_common_setting_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  private ItemCommonSettingSectionBinding(TextView rootView, TextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  public static ItemCommonSettingSectionBinding bind(View rootView) {
    // Casting null to TextView succeeds in Java, so without this check a null root would be stored
    // silently; the check makes the failure happen here instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tv = (TextView) rootView;

    return new ItemCommonSettingSectionBinding((TextView) rootView, tv);
  }
}
