/*
 * Gives typed access to the item_beauty_type layout: a ConstraintLayout root with an ImageView
 * imgType and a TextView tvType. inflate builds the tree and passes it to bind, which finds
 * imgType and then tvType. It throws a NullPointerException naming the first one absent.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemBeautyTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Paired with tvType; both must be present or bind fails, so a caller never gets only one of
   * them.
   */
  @NonNull
  public final ImageView imgType;

  @NonNull
  public final TextView tvType;

  private ItemBeautyTypeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgType,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.imgType = imgType;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBeautyTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBeautyTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root rather than the parent;
    // attaching, if requested, follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_beauty_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBeautyTypeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // imgType is checked first: if both views are missing, the error names imgType and tvType is
      // never looked up.
      id = R.id.imgType;
      ImageView imgType = ViewBindings.findChildViewById(rootView, id);
      if (imgType == null) {
        break missingId;
      }

      // Reached only when imgType was found, so a failure here always names tvType.
      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout.
      return new ItemBeautyTypeBinding((ConstraintLayout) rootView, imgType, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
