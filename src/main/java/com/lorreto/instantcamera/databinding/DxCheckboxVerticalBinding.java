/*
 * Binds checkbox, image and text children of a layout inflated straight into a given parent,
 * treating that parent as the root. It uses the same ids and lookup order as the horizontal
 * variant, but inflates dx_checkbox_vertical. inflate creates the views; bind works on any
 * container that already contains them.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DxCheckboxVerticalBinding implements ViewBinding {
  /**
   * Holds the container handed to bind, typed as plain View since its class depends on the caller.
   */
  private final View rootView;

  public final CheckBox checkBox;

  public final ImageView imageView;

  public final TextView textView;

  private DxCheckboxVerticalBinding(View rootView, CheckBox checkBox, ImageView imageView,
      TextView textView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Lookups start at the container, so the first descendant carrying each id is taken. Example: if
   * textView is missing, checkBox and imageView still resolve, but id ends as R.id.textView and
   * the exception reports it.
   */
  public static DxCheckboxVerticalBinding bind(View rootView) {
    // Falls through to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox != null) {
        id = R.id.imageView;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
          id = R.id.textView;
          TextView textView = ViewBindings.findChildViewById(rootView, id);
          if (textView != null) {
            return new DxCheckboxVerticalBinding(rootView, checkBox, imageView, textView);
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Rejects a null parent up front, because the views must be added into it and parent is then
   * bound.
   */
  public static DxCheckboxVerticalBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate adds the inflated views to it directly.
    inflater.inflate(R.layout.dx_checkbox_vertical, parent);
    return bind(parent);
  }
}
