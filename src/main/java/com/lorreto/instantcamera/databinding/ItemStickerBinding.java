/*
 * Binds the item_sticker layout, a ConstraintLayout root with an ImageView imgSticker and a
 * LinearLayout stickerBg, into a holder of typed view references. inflate produces the view tree
 * and passes it to bind. bind finds imgSticker, then stickerBg, and throws if either is absent, so
 * callers never receive a partial binding.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemStickerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView imgSticker;

  public final LinearLayout stickerBg;

  public static ItemStickerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemStickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the view; the explicit addView below does
    // that instead, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemStickerBinding(ConstraintLayout rootView, ImageView imgSticker,
      LinearLayout stickerBg) {
    this.rootView = rootView;
    this.imgSticker = imgSticker;
    this.stickerBg = stickerBg;
  }

  public static ItemStickerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imgSticker;
      ImageView imgSticker = ViewBindings.findChildViewById(rootView, id);
      if (imgSticker == null) {
        break missingId;
      }

      id = R.id.stickerBg;
      LinearLayout stickerBg = ViewBindings.findChildViewById(rootView, id);
      if (stickerBg == null) {
        break missingId;
      }

      return new ItemStickerBinding((ConstraintLayout) rootView, imgSticker, stickerBg);
    }
    // Reached only through a break, with id holding the lookup that failed, such as R.id.stickerBg
    // when imgSticker was found but stickerBg was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
