/*
 * Binds the views of the item_camera_bg_pic layout to typed fields, so callers reach the card,
 * image and selection container without repeated ID lookups. Both inflate overloads read the
 * layout and pass its root to bind. bind resolves each required child by ID and either builds the
 * holder or throws naming the first absent view. The fields are final and set only in the private
 * constructor, so a binding always refers to one inflated tree.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCameraBgPicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView imgParent;

  @NonNull
  public final ImageView ivBgPic;

  @NonNull
  public final ConstraintLayout selectBg;

  private ItemCameraBgPicBinding(@NonNull ConstraintLayout rootView, @NonNull CardView imgParent,
      @NonNull ImageView ivBgPic, @NonNull ConstraintLayout selectBg) {
    this.rootView = rootView;
    this.imgParent = imgParent;
    this.ivBgPic = ivBgPic;
    this.selectBg = selectBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraBgPicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root receives no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraBgPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from parent
    // without adding the view, so attaching is done as a separate step; when attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_camera_bg_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraBgPicBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view; if ivBgPic is absent, id still holds R.id.ivBgPic when the exception is built.
    missingId: {
      id = R.id.imgParent;
      CardView imgParent = ViewBindings.findChildViewById(rootView, id);
      if (imgParent == null) {
        break missingId;
      }

      id = R.id.ivBgPic;
      ImageView ivBgPic = ViewBindings.findChildViewById(rootView, id);
      if (ivBgPic == null) {
        break missingId;
      }

      id = R.id.selectBg;
      ConstraintLayout selectBg = ViewBindings.findChildViewById(rootView, id);
      if (selectBg == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; any other root type
      // fails here with ClassCastException.
      return new ItemCameraBgPicBinding((ConstraintLayout) rootView, imgParent, ivBgPic, selectBg);
    }
    // getResourceName turns the numeric ID into a readable package:id/name string, which makes the
    // exception message point to the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
