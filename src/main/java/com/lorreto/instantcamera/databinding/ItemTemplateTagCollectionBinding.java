/*
 * Binds the item_template_tag_collection layout, a ConstraintLayout root with one TextView
 * tvTagName. With a single required child, bind checks that one lookup directly instead of using a
 * labeled block, and throws NullPointerException with the full resource name if the child is
 * absent.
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

public final class ItemTemplateTagCollectionBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView tvTagName;

  public static ItemTemplateTagCollectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemTemplateTagCollectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root passed to bind is this layout's own root; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_template_tag_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemTemplateTagCollectionBinding(ConstraintLayout rootView,
      TextView tvTagName) {
    this.rootView = rootView;
    this.tvTagName = tvTagName;
  }

  public static ItemTemplateTagCollectionBinding bind(View rootView) {
    int id = R.id.tvTagName;
    TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
    if (tvTagName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast fails with ClassCastException if the root is not a ConstraintLayout.
    return new ItemTemplateTagCollectionBinding((ConstraintLayout) rootView, tvTagName);
  }
}
