/*
 * Binds item_filter, a ConstraintLayout root with four named children: the imgFilter image, the
 * CardView imgParent, the ConstraintLayout selectBg and the tvName label. Both inflate overloads
 * end in bind. bind resolves the children in a fixed order and quits at the first missing one.
 * Otherwise it passes all of them, with the root cast to ConstraintLayout, to the private
 * constructor. Instances hold only these final view references.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemFilterBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  public final ImageView imgFilter;

  public final CardView imgParent;

  public final ConstraintLayout selectBg;

  public final TextView tvName;

  public static ItemFilterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the item root, not the parent, comes back to bind. When
   * attachToParent is true the root is added with addView, which throws if parent is null.
   */
  public static ItemFilterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemFilterBinding(ConstraintLayout rootView, ImageView imgFilter, CardView imgParent,
      ConstraintLayout selectBg, TextView tvName) {
    this.rootView = rootView;
    this.imgFilter = imgFilter;
    this.imgParent = imgParent;
    this.selectBg = selectBg;
    this.tvName = tvName;
  }

  public static ItemFilterBinding bind(View rootView) {
    int id;
    // Order decides the error message: with both selectBg and tvName absent, the break at selectBg
    // leaves id at R.id.selectBg, so only that name is reported.
    missingId: {
      id = R.id.imgFilter;
      ImageView imgFilter = ViewBindings.findChildViewById(rootView, id);
      if (imgFilter == null) {
        break missingId;
      }

      id = R.id.imgParent;
      CardView imgParent = ViewBindings.findChildViewById(rootView, id);
      if (imgParent == null) {
        break missingId;
      }

      id = R.id.selectBg;
      ConstraintLayout selectBg = ViewBindings.findChildViewById(rootView, id);
      if (selectBg == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemFilterBinding((ConstraintLayout) rootView, imgFilter, imgParent, selectBg,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
