/*
 * Holds typed references to the views of the item_pick_country_code layout: a BLFrameLayout root
 * plus a ConstraintLayout and three TextViews under it. Callers either call inflate, which builds
 * the tree and passes its root to bind, or hand an existing root straight to bind. bind looks up
 * each child by ID in a fixed order and either returns a binding with every field set or throws,
 * so a returned instance never holds a null view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.noober.background.view.BLFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPickCountryCodeBinding implements ViewBinding {
  private final BLFrameLayout rootView;

  public final ConstraintLayout clContent;

  public final TextView tvCode;

  public final TextView tvFlag;

  public final TextView tvName;

  public static ItemPickCountryCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemPickCountryCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here because attach is false; attaching is a
    // separate addView step, which throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.item_pick_country_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public BLFrameLayout getRoot() {
    return rootView;
  }

  private ItemPickCountryCodeBinding(BLFrameLayout rootView,
      ConstraintLayout clContent, TextView tvCode, TextView tvFlag,
      TextView tvName) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.tvCode = tvCode;
    this.tvFlag = tvFlag;
    this.tvName = tvName;
  }

  public static ItemPickCountryCodeBinding bind(View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it holding the first missing ID; for
    // example, a row without tv_flag breaks out with id equal to R.id.tv_flag after cl_content and
    // tv_code were found, and tv_name is never checked.
    missingId: {
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_flag;
      TextView tvFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvFlag == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root's type is checked only by this cast, so a root that is not a BLFrameLayout throws
      // ClassCastException even when all four children exist.
      return new ItemPickCountryCodeBinding((BLFrameLayout) rootView, clContent, tvCode, tvFlag,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
