/*
 * Binds item_enhanced_photo_preview, whose root is a PhotoPreviewGestureHost containing a
 * PhotoView. inflate hands the created view to bind. bind finds photoView below the root, throws
 * if it is absent, and then casts the root to PhotoPreviewGestureHost.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.preview.PhotoPreviewGestureHost;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemEnhancedPhotoPreviewBinding implements ViewBinding {

  /**
   * Typed as PhotoPreviewGestureHost; bind casts to that type, so a root of any other class fails
   * with a ClassCastException after the photoView lookup succeeds.
   */
  private final PhotoPreviewGestureHost rootView;

  public final PhotoView photoView;

  public static ItemEnhancedPhotoPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemEnhancedPhotoPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_enhanced_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public PhotoPreviewGestureHost getRoot() {
    return rootView;
  }

  private ItemEnhancedPhotoPreviewBinding(PhotoPreviewGestureHost rootView, PhotoView photoView) {
    this.rootView = rootView;
    this.photoView = photoView;
  }

  public static ItemEnhancedPhotoPreviewBinding bind(View rootView) {
    int id = R.id.photoView;
    // Searched among the root's descendants rather than the root itself, so the PhotoView must sit
    // inside the host view.
    PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
    if (photoView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemEnhancedPhotoPreviewBinding((PhotoPreviewGestureHost) rootView, photoView);
  }
}
