/*
 * Binds the item_template_loading layout, whose root is a LinearLayout and which exposes no child
 * views, so bind only checks and casts the root.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ItemTemplateLoadingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public static ItemTemplateLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemTemplateLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_template_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private ItemTemplateLoadingBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public static ItemTemplateLoadingBinding bind(View rootView) {
    // No lookup would catch a null root here, so it is rejected explicitly; a root that is not a
    // LinearLayout fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemTemplateLoadingBinding((LinearLayout) rootView);
  }
}
