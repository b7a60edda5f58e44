/*
 * Gives typed access to the views of the item_collection_list layout: an image, a nested
 * RecyclerView, two text labels and a status button. inflate reads the layout and calls bind,
 * which looks up each child by its underscore-style resource ID and stores it under a camelCase
 * field. bind checks the five children in a fixed order. It returns the holder only when all exist
 * and otherwise throws with the resource name of the first missing view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCollectionListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImg;

  /**
   * A nested RecyclerView inside the item, so it needs its own adapter and layout manager set by
   * whoever uses this binding.
   */
  @NonNull
  public final RecyclerView tagRecyclerView;

  @NonNull
  public final TextView tvDescribe;

  @NonNull
  public final TextView tvName;

  /**
   * Despite the tv prefix this is an AppCompatButton, so it supports button styling and click
   * handling as well as text.
   */
  @NonNull
  public final AppCompatButton tvStatus;

  private ItemCollectionListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImg,
      @NonNull RecyclerView tagRecyclerView, @NonNull TextView tvDescribe, @NonNull TextView tvName,
      @NonNull AppCompatButton tvStatus) {
    this.rootView = rootView;
    this.ivImg = ivImg;
    this.tagRecyclerView = tagRecyclerView;
    this.tvDescribe = tvDescribe;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the explicit addView below attaches on request and
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_collection_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionListBinding bind(@NonNull View rootView) {
    int id;
    // The IDs use underscores, such as R.id.iv_img, while the fields are camelCase, so a missing
    // status button reports id/tv_status rather than tvStatus.
    missingId: {
      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.tagRecyclerView;
      RecyclerView tagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_describe;
      TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribe == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_status;
      AppCompatButton tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout at the top of the layout; any other root type throws
      // ClassCastException.
      return new ItemCollectionListBinding((ConstraintLayout) rootView, ivImg, tagRecyclerView,
          tvDescribe, tvName, tvStatus);
    }
    // The resource name of the first failed lookup goes into the message, which points straight to
    // the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
