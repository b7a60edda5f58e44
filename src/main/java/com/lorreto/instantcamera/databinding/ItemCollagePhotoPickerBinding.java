/*
 * Holds typed references to the five child views of the item_collage_photo_picker layout: a badge
 * container, the photo, an order label, a circular border and an overlay. inflate reads the
 * layout, attaches it when requested and passes the root to bind. bind resolves the children in
 * declaration order. It builds the holder only when all five exist, otherwise it throws naming the
 * first absent one. getRoot returns the FrameLayout that bind received, so the binding and the
 * view tree stay paired.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCollagePhotoPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as FrameLayout, so callers can add or remove child views in it, unlike the plain View
   * fields below.
   */
  @NonNull
  public final FrameLayout badgeContainer;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView tvOrder;

  @NonNull
  public final View viewCircleBorder;

  @NonNull
  public final View viewOverlay;

  private ItemCollagePhotoPickerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout badgeContainer, @NonNull ImageView ivPhoto, @NonNull TextView tvOrder,
      @NonNull View viewCircleBorder, @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
    this.ivPhoto = ivPhoto;
    this.tvOrder = tvOrder;
    this.viewCircleBorder = viewCircleBorder;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollagePhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the item with no container, so its root is detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollagePhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params; addView below attaches it when asked, which
    // fails with NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_collage_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollagePhotoPickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run badgeContainer, ivPhoto, tvOrder, viewCircleBorder, viewOverlay, and id is
    // updated before each one, so if both tvOrder and viewOverlay were missing the message would
    // name only tvOrder.
    missingId: {
      id = R.id.badgeContainer;
      FrameLayout badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tvOrder;
      TextView tvOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvOrder == null) {
        break missingId;
      }

      id = R.id.viewCircleBorder;
      View viewCircleBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewCircleBorder == null) {
        break missingId;
      }

      id = R.id.viewOverlay;
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // Reaching this line means every lookup returned non-null, which is what the @NonNull
      // annotations on the fields rely on.
      return new ItemCollagePhotoPickerBinding((FrameLayout) rootView, badgeContainer, ivPhoto,
          tvOrder, viewCircleBorder, viewOverlay);
    }
    // getResourceName yields a package:id/name string, so the message identifies which of the five
    // views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
