/*
 * Binds item_font_list: a LinearLayout root with the imgDownload and imgSelected images and the
 * tvFontName label. inflate creates the item and passes it to bind. bind finds the three children
 * in that order and throws a NullPointerException naming the first absent one. Otherwise it builds
 * the binding with the root cast to LinearLayout.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemFontListBinding implements ViewBinding {

  private final LinearLayout rootView;

  public final ImageView imgDownload;

  public final ImageView imgSelected;

  public final TextView tvFontName;

  public static ItemFontListBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no parent-supplied layout parameters and is left unattached.
    return inflate(inflater, null, false);
  }

  public static ItemFontListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_font_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private ItemFontListBinding(LinearLayout rootView, ImageView imgDownload, ImageView imgSelected,
      TextView tvFontName) {
    this.rootView = rootView;
    this.imgDownload = imgDownload;
    this.imgSelected = imgSelected;
    this.tvFontName = tvFontName;
  }

  public static ItemFontListBinding bind(View rootView) {
    int id;
    // id is assigned before each lookup so that after a break it still holds the failing id. If
    // only tvFontName is missing, both images are found and the message names tvFontName.
    missingId: {
      id = R.id.imgDownload;
      ImageView imgDownload = ViewBindings.findChildViewById(rootView, id);
      if (imgDownload == null) {
        break missingId;
      }

      id = R.id.imgSelected;
      ImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.tvFontName;
      TextView tvFontName = ViewBindings.findChildViewById(rootView, id);
      if (tvFontName == null) {
        break missingId;
      }

      return new ItemFontListBinding((LinearLayout) rootView, imgDownload, imgSelected, tvFontName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
