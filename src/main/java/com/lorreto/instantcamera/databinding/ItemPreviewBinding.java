/*
 * Binds the item_preview layout: a ConstraintLayout root with two ImageViews, btnDelete and
 * imgPic, a CardView imgParent and a ConstraintLayout selectBg. inflate creates the views and
 * delegates to bind. bind looks up the four children in a fixed order and throws on the first one
 * missing, so a returned binding has every field set.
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

public final class ItemPreviewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView btnDelete;

  public final CardView imgParent;

  public final ImageView imgPic;

  public final ConstraintLayout selectBg;

  public static ItemPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemPreviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives this layout's own root; when attachToParent
    // is true the root is added to parent afterwards, which throws NullPointerException if parent
    // is null.
    View root = inflater.inflate(R.layout.item_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemPreviewBinding(ConstraintLayout rootView, ImageView btnDelete,
      CardView imgParent, ImageView imgPic,
      ConstraintLayout selectBg) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.imgParent = imgParent;
    this.imgPic = imgPic;
    this.selectBg = selectBg;
  }

  public static ItemPreviewBinding bind(View rootView) {
    int id;
    // Each step stores the ID before its lookup so the shared error path can name the missing
    // view. If imgPic were absent, btnDelete and imgParent would be found first and the thrown
    // message would name imgPic, leaving selectBg unchecked.
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.imgParent;
      CardView imgParent = ViewBindings.findChildViewById(rootView, id);
      if (imgParent == null) {
        break missingId;
      }

      id = R.id.imgPic;
      ImageView imgPic = ViewBindings.findChildViewById(rootView, id);
      if (imgPic == null) {
        break missingId;
      }

      id = R.id.selectBg;
      ConstraintLayout selectBg = ViewBindings.findChildViewById(rootView, id);
      if (selectBg == null) {
        break missingId;
      }

      return new ItemPreviewBinding((ConstraintLayout) rootView, btnDelete, imgParent, imgPic,
          selectBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
