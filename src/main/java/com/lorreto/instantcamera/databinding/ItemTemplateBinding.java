/*
 * Binds the item_template layout: a ConstraintLayout root holding a CardView imgParent, an
 * ImageView imgTemplate, a ConstraintLayout selectBg and a TextView tvName. Views come either from
 * inflate, which always calls bind on the new root, or from an existing root passed to bind
 * directly. bind resolves the four IDs in declaration order and either returns a complete binding
 * or throws, never returning one with a null field.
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

public final class ItemTemplateBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CardView imgParent;

  public final ImageView imgTemplate;

  public final ConstraintLayout selectBg;

  public final TextView tvName;

  public static ItemTemplateBinding inflate(LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  public static ItemTemplateBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemTemplateBinding(ConstraintLayout rootView, CardView imgParent,
      ImageView imgTemplate, ConstraintLayout selectBg,
      TextView tvName) {
    this.rootView = rootView;
    this.imgParent = imgParent;
    this.imgTemplate = imgTemplate;
    this.selectBg = selectBg;
    this.tvName = tvName;
  }

  public static ItemTemplateBinding bind(View rootView) {
    int id;
    // Lookups run in the order imgParent, imgTemplate, selectBg, tvName, and id is reassigned
    // before each one. After a break it therefore identifies exactly the first missing view: with
    // selectBg and tvName both absent, the message names selectBg.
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

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemTemplateBinding((ConstraintLayout) rootView, imgParent, imgTemplate, selectBg,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
