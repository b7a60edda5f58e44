/*
 * Binds the two child views of the item_collage_color layout, a color circle and a selection ring,
 * together with its FrameLayout root. inflate reads the layout and defers to bind, which resolves
 * ivs by ID in a fixed order. If both exist it returns the holder; if either is absent it throws,
 * naming the first one not found.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCollageColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A plain View, which allows only generic operations such as background tint or visibility
   * without a cast.
   */
  @NonNull
  public final View colorCircle;

  @NonNull
  public final View selectionRing;

  private ItemCollageColorBinding(@NonNull FrameLayout rootView, @NonNull View colorCircle,
      @NonNull View selectionRing) {
    this.rootView = rootView;
    this.colorCircle = colorCircle;
    this.selectionRing = selectionRing;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only borrows parent for layout params; attaching
    // happens separately, and a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.item_collage_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageColorBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when colorCircle exists but selectionRing does not,
    // the error path sees R.id.selectionRing.
    missingId: {
      id = R.id.colorCircle;
      View colorCircle = ViewBindings.findChildViewById(rootView, id);
      if (colorCircle == null) {
        break missingId;
      }

      id = R.id.selectionRing;
      View selectionRing = ViewBindings.findChildViewById(rootView, id);
      if (selectionRing == null) {
        break missingId;
      }

      // Cast requires a FrameLayout at the top of the layout.
      return new ItemCollageColorBinding((FrameLayout) rootView, colorCircle, selectionRing);
    }
    // The resource name, in package:id/name form, makes the thrown message identify the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
