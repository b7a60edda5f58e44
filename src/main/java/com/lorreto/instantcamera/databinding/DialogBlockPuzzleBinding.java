/*
 * Inflates the block puzzle dialog layout and exposes its draggable image view plus the delete and
 * refresh image views as final fields. inflate hands the new root to bind, which resolves the
 * three children by ID in a fixed order and throws NullPointerException carrying the resource name
 * of the first one it cannot find; otherwise the root itself is cast to BLLinearLayout and kept
 * for getRoot.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.view.DragImageView;
import com.noober.background.view.BLLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBlockPuzzleBinding implements ViewBinding {
  @NonNull
  private final BLLinearLayout rootView;

  @NonNull
  public final DragImageView dragView;

  @NonNull
  public final ImageView ivDelete;

  /**
   * The refresh control is an ImageView, so callers give it an image or a click listener, not
   * text.
   */
  @NonNull
  public final ImageView tvRefresh;

  private DialogBlockPuzzleBinding(@NonNull BLLinearLayout rootView, @NonNull DragImageView dragView,
      @NonNull ImageView ivDelete, @NonNull ImageView tvRefresh) {
    this.rootView = rootView;
    this.dragView = dragView;
    this.ivDelete = ivDelete;
    this.tvRefresh = tvRefresh;
  }

  @Override
  @NonNull
  public BLLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBlockPuzzleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBlockPuzzleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_block_puzzle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBlockPuzzleBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it still holds the ID whose view came
    // back null.
    missingId: {
      id = R.id.dragView;
      DragImageView dragView = ViewBindings.findChildViewById(rootView,id);
      if (dragView == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView,id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      ImageView tvRefresh = ViewBindings.findChildViewById(rootView,id);
      if (tvRefresh == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a BLLinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogBlockPuzzleBinding((BLLinearLayout) rootView, dragView, ivDelete, tvRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
