/*
 * Binds the item_ratio layout, a ConstraintLayout root with an ImageView imgRatio and a TextView
 * tvName, to a holder of typed references. inflate builds the views and passes the root to bind,
 * which checks imgRatio and then tvName and throws, naming whichever is missing first.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemRatioBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView imgRatio;

  public final TextView tvName;

  public static ItemRatioBinding inflate(LayoutInflater inflater) {
    // Uses a null parent, so the root view gets no layout parameters from a container until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  public static ItemRatioBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ratio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemRatioBinding(ConstraintLayout rootView, ImageView imgRatio,
      TextView tvName) {
    this.rootView = rootView;
    this.imgRatio = imgRatio;
    this.tvName = tvName;
  }

  public static ItemRatioBinding bind(View rootView) {
    int id;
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

      return new ItemRatioBinding((ConstraintLayout) rootView, imgRatio, tvName);
    }
    // getResourceName turns the stored int ID into its full resource name, of the form
    // package:id/tvName, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
