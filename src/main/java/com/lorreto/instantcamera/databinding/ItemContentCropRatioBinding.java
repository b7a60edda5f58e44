/*
 * Binds item_content_crop_ratio, a LinearLayout root holding the imgRatio image and the tvName
 * text. inflate creates the view and hands it to bind. bind finds both children in order and
 * either builds the binding or throws, naming the first missing id.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemContentCropRatioBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final ImageView imgRatio;

  public final TextView tvName;

  public static ItemContentCropRatioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemContentCropRatioBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the returned view is the item itself. The parent, when given,
    // only sets up layout parameters, and addView attaches the item only if asked.
    View root = inflater.inflate(R.layout.item_content_crop_ratio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private ItemContentCropRatioBinding(LinearLayout rootView, ImageView imgRatio, TextView tvName) {
    this.rootView = rootView;
    this.imgRatio = imgRatio;
    this.tvName = tvName;
  }

  public static ItemContentCropRatioBinding bind(View rootView) {
    int id;
    // If imgRatio is missing, the block is left with id still equal to R.id.imgRatio, so tvName is
    // never looked up and the message names imgRatio.
    missingId: {
      id = R.id.imgRatio;
      ImageView imgRatio = ViewBindings.findChildViewById(rootView, id);
      if (imgRatio == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemContentCropRatioBinding((LinearLayout) rootView, imgRatio, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
