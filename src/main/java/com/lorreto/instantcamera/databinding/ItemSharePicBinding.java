/*
 * Binds the item_share_pic layout: a ConstraintLayout root containing a CardView imgParent, an
 * ImageView imgTemplate and a ConstraintLayout selectBg. Both inflate overloads end in bind. bind
 * resolves the three children by ID in that order and either returns a binding holding all of them
 * or throws NullPointerException naming the first ID not found.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSharePicBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CardView imgParent;

  public final ImageView imgTemplate;

  public final ConstraintLayout selectBg;

  public static ItemSharePicBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSharePicBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_share_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemSharePicBinding(ConstraintLayout rootView, CardView imgParent,
      ImageView imgTemplate, ConstraintLayout selectBg) {
    this.rootView = rootView;
    this.imgParent = imgParent;
    this.imgTemplate = imgTemplate;
    this.selectBg = selectBg;
  }

  public static ItemSharePicBinding bind(View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path, and id keeps the
    // last ID tried. For example, with imgParent and imgTemplate present but selectBg missing, id
    // equals R.id.selectBg at the throw.
    missingId: {
      id = R.id.imgParent;
      CardView imgParent = ViewBindings.findChildViewById(rootView, id);
      if (imgParent == null) {
        break missingId;
      }

      id = R.id.imgTemplate;
      ImageView imgTemplate = ViewBindings.findChildViewById(rootView, id);
      if (imgTemplate == null) {
        break missingId;
      }

      id = R.id.selectBg;
      ConstraintLayout selectBg = ViewBindings.findChildViewById(rootView, id);
      if (selectBg == null) {
        break missingId;
      }

      // None of the lookups above check the root's own type; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ItemSharePicBinding((ConstraintLayout) rootView, imgParent, imgTemplate, selectBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
