/*
 * Binds the activity_id_photo_picker layout, giving direct references to two RecyclerViews, a
 * content container, an empty-state TextView and the shared title bar. Callers either inflate the
 * layout through inflate or pass an existing tree to bind. Both paths end in bind, which checks
 * each child ID in turn and throws if any is missing.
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

public final class ActivityIdPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView albumList;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final RecyclerView photoGrid;

  @NonNull
  public final StandardTitleLayoutBinding titleView;

  @NonNull
  public final TextView tvEmpty;

  private ActivityIdPhotoPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView albumList, @NonNull ConstraintLayout contentView,
      @NonNull RecyclerView photoGrid, @NonNull StandardTitleLayoutBinding titleView,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.albumList = albumList;
    this.contentView = contentView;
    this.photoGrid = photoGrid;
    this.titleView = titleView;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so no layout params come from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Requires a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_id_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdPhotoPickerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Five child lookups; any null jumps past the constructor call to the error path below,
    // leaving id on the ID that failed.
    missingId: {
      id = R.id.albumList;
      RecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
      if (albumList == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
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
      // Unlike the other fields, titleView is stored as a binding built from the found view, not
      // as the view itself.
      StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; otherwise ClassCastException
      // is thrown here.
      return new ActivityIdPhotoPickerBinding((ConstraintLayout) rootView, albumList, contentView,
          photoGrid, binding_titleView, tvEmpty);
    }
    // Turns the failed ID into its resource name for the message; the exception type is
    // NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
