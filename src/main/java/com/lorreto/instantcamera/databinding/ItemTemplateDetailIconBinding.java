/*
 * Binds the item_template_detail_icon layout, a ConstraintLayout root with an ImageView imgFilter,
 * a CardView imgParent and a ConstraintLayout selectBg. inflate creates the tree unattached,
 * optionally adds it to parent, then calls bind. bind looks up each child by ID and throws
 * NullPointerException naming the first one missing, so all three fields of a returned binding are
 * non-null.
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

public final class ItemTemplateDetailIconBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView imgFilter;

  public final CardView imgParent;

  public final ConstraintLayout selectBg;

  public static ItemTemplateDetailIconBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemTemplateDetailIconBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_template_detail_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemTemplateDetailIconBinding(ConstraintLayout rootView,
      ImageView imgFilter, CardView imgParent, ConstraintLayout selectBg) {
    this.rootView = rootView;
    this.imgFilter = imgFilter;
    this.imgParent = imgParent;
    this.selectBg = selectBg;
  }

  public static ItemTemplateDetailIconBinding bind(View rootView) {
    int id;
    // Each missing view breaks out of this block to the shared throw. id is set just before each
    // lookup, so with imgFilter found and imgParent missing the message names imgParent and
    // selectBg is never checked.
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

      // The root's type is checked only by this cast; a root of another class throws
      // ClassCastException.
      return new ItemTemplateDetailIconBinding((ConstraintLayout) rootView, imgFilter, imgParent,
          selectBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
