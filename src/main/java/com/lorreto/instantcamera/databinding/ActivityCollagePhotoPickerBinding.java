/*
 * Gives typed access to the photo picker layout: inflate builds the tree from
 * R.layout.activity_collage_photo_picker and hands it to bind. bind looks up six required children
 * by id and throws a NullPointerException naming the first one absent. The title area is wrapped
 * in a nested StandardTitleLayoutBinding rather than exposed as a view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCollagePhotoPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView albumTabRecyclerView;

  /**
   * This is a ConstraintLayout found inside the root by id, separate from the private root of the
   * same class.
   */
  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final TextView btnSelect;

  @NonNull
  public final RecyclerView photoGrid;

  @NonNull
  public final StandardTitleLayoutBinding titleView;

  @NonNull
  public final TextView tvHint;

  /**
   * Only bind calls this constructor, after every lookup has succeeded.
   */
  private ActivityCollagePhotoPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView albumTabRecyclerView, @NonNull ConstraintLayout bottomBar,
      @NonNull TextView btnSelect, @NonNull RecyclerView photoGrid,
      @NonNull StandardTitleLayoutBinding titleView, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.albumTabRecyclerView = albumTabRecyclerView;
    this.bottomBar = bottomBar;
    this.btnSelect = btnSelect;
    this.photoGrid = photoGrid;
    this.titleView = titleView;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollagePhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollagePhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false so its own root comes back. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_collage_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollagePhotoPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id set to the missing view's id, so the lookup order
    // decides which id is reported when several views are absent.
    missingId: {
      id = R.id.albumTabRecyclerView;
      RecyclerView albumTabRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (albumTabRecyclerView == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      TextView btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.photoGrid;
      RecyclerView photoGrid = ViewBindings.findChildViewById(rootView, id);
      if (photoGrid == null) {
        break missingId;
      }

      id = R.id.titleView;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The included title view is wrapped by the common module's binding, and it is checked for
      // null before it is wrapped.
      StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a tree with another root class throws
      // ClassCastException here.
      return new ActivityCollagePhotoPickerBinding((ConstraintLayout) rootView, albumTabRecyclerView,
          bottomBar, btnSelect, photoGrid, binding_titleView, tvHint);
    }
    // id still holds the failing id, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
