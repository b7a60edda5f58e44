/*
 * Gives typed access to the views of the screen layout that replaces camera backgrounds and
 * filters. Either inflate method ends in bind, which finds each required child by id in a fixed
 * order and throws on the first one that is absent. The title area is not kept as a plain view. It
 * is wrapped in a StandardTitleLayoutBinding, so its own children are reached through titleView.
 * main and getRoot both return the root ConstraintLayout.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and are set only by the private constructor, which bind calls once every
 * lookup has succeeded.
 */
public final class ActivityCameraReplaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView cameraBgPicsRecyclerView;

  @NonNull
  public final RecyclerView cameraFiltersRecyclerView;

  @NonNull
  public final ImageView currentBgPicImg;

  @NonNull
  public final ImageView currentFilterImg;

  @NonNull
  public final LinearLayout filterReplaceLayout;

  /**
   * Not looked up by id. It is the root view itself, so it is the same object as getRoot().
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final LinearLayout moduleFilter;

  @NonNull
  public final LinearLayout moduleFrame;

  @NonNull
  public final AppCompatButton syncCameraBtn;

  /**
   * Holds a nested binding built over the included title view, not the view itself.
   */
  @NonNull
  public final StandardTitleLayoutBinding titleView;

  private ActivityCameraReplaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cameraBgPicsRecyclerView,
      @NonNull RecyclerView cameraFiltersRecyclerView, @NonNull ImageView currentBgPicImg,
      @NonNull ImageView currentFilterImg, @NonNull LinearLayout filterReplaceLayout,
      @NonNull ConstraintLayout main, @NonNull LinearLayout moduleFilter,
      @NonNull LinearLayout moduleFrame, @NonNull AppCompatButton syncCameraBtn,
      @NonNull StandardTitleLayoutBinding titleView) {
    this.rootView = rootView;
    this.cameraBgPicsRecyclerView = cameraBgPicsRecyclerView;
    this.cameraFiltersRecyclerView = cameraFiltersRecyclerView;
    this.currentBgPicImg = currentBgPicImg;
    this.currentFilterImg = currentFilterImg;
    this.filterReplaceLayout = filterReplaceLayout;
    this.main = main;
    this.moduleFilter = moduleFilter;
    this.moduleFrame = moduleFrame;
    this.syncCameraBtn = syncCameraBtn;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraReplaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraReplaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that root is the inflated layout. The manual addView below
    // does the attach, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_camera_replace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraReplaceBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, for the error below.
    int id;
    // The first view missing in this order ends the block with id naming it. For example, if
    // moduleFrame is absent, the views from syncCameraBtn onward are never checked.
    missingId: {
      id = R.id.cameraBgPicsRecyclerView;
      // Returns null when no descendant of rootView has the id. A view of another class under this
      // id fails the cast with a ClassCastException.
      RecyclerView cameraBgPicsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cameraBgPicsRecyclerView == null) {
        break missingId;
      }

      id = R.id.cameraFiltersRecyclerView;
      RecyclerView cameraFiltersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cameraFiltersRecyclerView == null) {
        break missingId;
      }

      id = R.id.currentBgPicImg;
      ImageView currentBgPicImg = ViewBindings.findChildViewById(rootView, id);
      if (currentBgPicImg == null) {
        break missingId;
      }

      id = R.id.currentFilterImg;
      ImageView currentFilterImg = ViewBindings.findChildViewById(rootView, id);
      if (currentFilterImg == null) {
        break missingId;
      }

      id = R.id.filterReplaceLayout;
      LinearLayout filterReplaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterReplaceLayout == null) {
        break missingId;
      }

      // Casts the root instead of searching. A root of another class throws a ClassCastException
      // here, before the later lookups.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.moduleFilter;
      LinearLayout moduleFilter = ViewBindings.findChildViewById(rootView, id);
      if (moduleFilter == null) {
        break missingId;
      }

      id = R.id.moduleFrame;
      LinearLayout moduleFrame = ViewBindings.findChildViewById(rootView, id);
      if (moduleFrame == null) {
        break missingId;
      }

      id = R.id.syncCameraBtn;
      AppCompatButton syncCameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncCameraBtn == null) {
        break missingId;
      }

      id = R.id.titleView;
      // Looked up as a plain View, because it is only used as the root of the nested binding
      // below.
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The nested bind runs only after the title view itself has been found. Its result is what
      // the titleView field stores.
      StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

      return new ActivityCameraReplaceBinding((ConstraintLayout) rootView, cameraBgPicsRecyclerView,
          cameraFiltersRecyclerView, currentBgPicImg, currentFilterImg, filterReplaceLayout, main,
          moduleFilter, moduleFrame, syncCameraBtn, binding_titleView);
    }
    // Reached only through a break. The resource name of the last id assigned becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
