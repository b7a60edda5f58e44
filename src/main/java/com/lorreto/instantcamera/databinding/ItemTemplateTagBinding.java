/*
 * Binds the item_template_tag layout, a ConstraintLayout root with two ImageViews, ivAdd and
 * ivDelete, and a TextView tvTagName. inflate builds the tree and passes it to bind. bind finds
 * the children by ID in that order and either returns a binding holding all three or throws,
 * naming the first missing ID.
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

public final class ItemTemplateTagBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivAdd;

  public final ImageView ivDelete;

  public final TextView tvTagName;

  public static ItemTemplateTagBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemTemplateTagBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as this layout's root rather than
    // parent, which bind needs; attachToParent then triggers a separate addView.
    View root = inflater.inflate(R.layout.item_template_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemTemplateTagBinding(ConstraintLayout rootView, ImageView ivAdd,
      ImageView ivDelete, TextView tvTagName) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivDelete = ivDelete;
    this.tvTagName = tvTagName;
  }

  public static ItemTemplateTagBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivAdd;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tvTagName;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      return new ItemTemplateTagBinding((ConstraintLayout) rootView, ivAdd, ivDelete, tvTagName);
    }
    // The resource name has the form package:id/name; for example, it ends in id/ivDelete when
    // ivAdd was found and ivDelete was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
