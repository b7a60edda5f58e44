/*
 * Exposes the CollageLayoutThumbnailView inside the item_collage_layout layout together with its
 * FrameLayout root. Each inflate overload inflates the layout, attaching it to a parent when
 * asked, and passes the root to bind. bind resolves the single required child and returns the
 * holder, or throws with the child's resource name when it is absent.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.collage.view.CollageLayoutThumbnailView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCollageLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child view bound here; its type comes from this app's own collage view package.
   */
  @NonNull
  public final CollageLayoutThumbnailView thumbnailView;

  private ItemCollageLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull CollageLayoutThumbnailView thumbnailView) {
    this.rootView = rootView;
    this.thumbnailView = thumbnailView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is not attached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout params here; attaching is a separate step below and requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_collage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break can only mean thumbnailView is missing, so the message always names
    // its ID.
    missingId: {
      id = R.id.thumbnailView;
      CollageLayoutThumbnailView thumbnailView =
          ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's top element is not a FrameLayout.
      return new ItemCollageLayoutBinding((FrameLayout) rootView, thumbnailView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
