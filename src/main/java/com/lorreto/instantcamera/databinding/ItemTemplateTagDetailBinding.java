/*
 * Binds the item_template_tag_detail layout, a ConstraintLayout root holding one TextView
 * tvTagName; inflate creates the views and calls bind, which looks up that single child and throws
 * if it is missing.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTemplateTagDetailBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView tvTagName;

  public static ItemTemplateTagDetailBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root has no layout parameters until some container adds it.
    return inflate(inflater, null, false);
  }

  public static ItemTemplateTagDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_template_tag_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemTemplateTagDetailBinding(ConstraintLayout rootView,
      TextView tvTagName) {
    this.rootView = rootView;
    this.tvTagName = tvTagName;
  }

  public static ItemTemplateTagDetailBinding bind(View rootView) {
    int id = R.id.tvTagName;
    TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
    if (tvTagName == null) {
      // For example, a layout lacking tvTagName produces a message ending in id/tvTagName, built
      // from the int ID by getResourceName.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ItemTemplateTagDetailBinding((ConstraintLayout) rootView, tvTagName);
  }
}
