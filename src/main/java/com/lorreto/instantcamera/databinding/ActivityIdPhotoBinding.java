/*
 * Holds typed references to the views of the activity_id_photo layout so callers reach them
 * without repeated lookups. Either inflate method builds the view tree and hands it to bind. bind
 * finds each required child by ID, stops at the first one absent, and otherwise passes them all to
 * the private constructor. The root is kept private and exposed only through getRoot, and the
 * title area is wrapped in its own StandardTitleLayoutBinding rather than held as a plain view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.id_photo.view.IDPhotoUploadView;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityIdPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final TextView btnUploadPhoto;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final ConstraintLayout middlePanel;

  @NonNull
  public final RecyclerView sizeList;

  /**
   * Nested binding for the included title layout, built from the titleView child found in bind.
   */
  @NonNull
  public final StandardTitleLayoutBinding titleView;

  @NonNull
  public final IDPhotoUploadView uploadView;

  private ActivityIdPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomPanel, @NonNull TextView btnUploadPhoto,
      @NonNull RecyclerView categoryList, @NonNull ConstraintLayout middlePanel,
      @NonNull RecyclerView sizeList, @NonNull StandardTitleLayoutBinding titleView,
      @NonNull IDPhotoUploadView uploadView) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.btnUploadPhoto = btnUploadPhoto;
    this.categoryList = categoryList;
    this.middlePanel = middlePanel;
    this.sizeList = sizeList;
    this.titleView = titleView;
    this.uploadView = uploadView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means attaching is done by addView below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_id_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdPhotoBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order and stop at the first absent view; if both btnUploadPhoto and
    // sizeList are missing, only btnUploadPhoto is reported.
    missingId: {
      id = R.id.bottomPanel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.btnUploadPhoto;
      TextView btnUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadPhoto == null) {
        break missingId;
      }

      id = R.id.categoryList;
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.middlePanel;
      ConstraintLayout middlePanel = ViewBindings.findChildViewById(rootView, id);
      if (middlePanel == null) {
        break missingId;
      }

      id = R.id.sizeList;
      RecyclerView sizeList = ViewBindings.findChildViewById(rootView, id);
      if (sizeList == null) {
        break missingId;
      }

      id = R.id.titleView;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The title child is wrapped only after its null check, so the nested binding is never built
      // from a missing view.
      StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

      id = R.id.uploadView;
      IDPhotoUploadView uploadView = ViewBindings.findChildViewById(rootView, id);
      if (uploadView == null) {
        break missingId;
      }

      return new ActivityIdPhotoBinding((ConstraintLayout) rootView, bottomPanel, btnUploadPhoto,
          categoryList, middlePanel, sizeList, binding_titleView, uploadView);
    }
    // Reached only through a break, with id still set to the failed lookup; getResourceName turns
    // it into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
