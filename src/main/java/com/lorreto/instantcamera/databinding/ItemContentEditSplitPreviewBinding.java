/*
 * Binds item_content_edit_split_preview: a FrameLayout root and one child ImageView,
 * imgSplitPreview. With a single lookup, bind needs no labelled block. It throws at once if the
 * child is absent; otherwise it casts the root and builds the binding.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemContentEditSplitPreviewBinding implements ViewBinding {

  private final FrameLayout rootView;

  public final ImageView imgSplitPreview;

  public static ItemContentEditSplitPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Same flow as the one-argument overload, but a non-null parent lets the inflater build layout
   * parameters for the root. attachToParent true requires a non-null parent, or addView throws.
   */
  public static ItemContentEditSplitPreviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_content_edit_split_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  private ItemContentEditSplitPreviewBinding(FrameLayout rootView, ImageView imgSplitPreview) {
    this.rootView = rootView;
    this.imgSplitPreview = imgSplitPreview;
  }

  public static ItemContentEditSplitPreviewBinding bind(View rootView) {
    int id = R.id.imgSplitPreview;
    ImageView imgSplitPreview = ViewBindings.findChildViewById(rootView, id);
    if (imgSplitPreview == null) {
      // Converts the id to its resource name so the message tells which view was not found.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemContentEditSplitPreviewBinding((FrameLayout) rootView, imgSplitPreview);
  }
}
