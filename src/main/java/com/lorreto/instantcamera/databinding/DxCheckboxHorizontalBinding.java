/*
 * Binds checkbox, image and text children of a layout whose views are inflated directly into a
 * caller-supplied parent, with that parent serving as the root. inflate is the only entry point
 * that creates views. bind can also be used on a container that already holds them.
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

public final class DxCheckboxHorizontalBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever container was passed to bind, not a view created by
   * this layout.
   */
  private final View rootView;

  public final CheckBox checkBox;

  public final ImageView imageView;

  public final TextView textView;

  private DxCheckboxHorizontalBinding(View rootView, CheckBox checkBox, ImageView imageView,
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
   * Here rootView is the container itself, so the three lookups search every descendant of that
   * container and not just this layout's views.
   */
  public static DxCheckboxHorizontalBinding bind(View rootView) {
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
            return new DxCheckboxHorizontalBinding(rootView, checkBox, imageView, textView);
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent is mandatory because the views are added into it and parent is what gets bound.
   */
  public static DxCheckboxHorizontalBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent. bind then searches all of parent,
    // so views that parent already held under these ids can be matched ahead of the new ones.
    inflater.inflate(R.layout.dx_checkbox_horizontal, parent);
    return bind(parent);
  }
}
