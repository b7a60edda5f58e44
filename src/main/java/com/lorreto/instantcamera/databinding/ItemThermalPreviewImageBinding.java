/*
 * Binds the thermal preview image item: a FrameLayout root carrying three ImageViews, a plain View
 * used as an outline, and previewContainer. bind looks up four children by ID in a fixed order and
 * throws with the first missing one. previewContainer is not looked up; it is the root view
 * itself, so the previewContainer field and getRoot() return the same object.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemThermalPreviewImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgFrameOverlay;

  @NonNull
  public final ImageView imgLabelBackground;

  @NonNull
  public final ImageView imgPreview;

  /**
   * This is the same instance as rootView, since bind passes the one root view for both.
   */
  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final View viewLabelOutline;

  @NonNull
  public static ItemThermalPreviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThermalPreviewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the root is attached only through addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_thermal_preview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private ItemThermalPreviewImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgFrameOverlay, @NonNull ImageView imgLabelBackground,
      @NonNull ImageView imgPreview, @NonNull FrameLayout previewContainer,
      @NonNull View viewLabelOutline) {
    this.rootView = rootView;
    this.imgFrameOverlay = imgFrameOverlay;
    this.imgLabelBackground = imgLabelBackground;
    this.imgPreview = imgPreview;
    this.previewContainer = previewContainer;
    this.viewLabelOutline = viewLabelOutline;
  }

  @NonNull
  public static ItemThermalPreviewImageBinding bind(@NonNull View view) {
    int id;
    // id tracks the current lookup, so a failed check breaks out with the name of the failing
    // view. For example, a missing imgPreview is reported even when viewLabelOutline is missing
    // too.
    missingId: {
      id = R.id.imgFrameOverlay;
      ImageView imgFrameOverlay = ViewBindings.findChildViewById(view, id);
      if (imgFrameOverlay == null) {
        break missingId;
      }

      id = R.id.imgLabelBackground;
      ImageView imgLabelBackground = ViewBindings.findChildViewById(view, id);
      if (imgLabelBackground == null) {
        break missingId;
      }

      id = R.id.imgPreview;
      ImageView imgPreview = ViewBindings.findChildViewById(view, id);
      if (imgPreview == null) {
        break missingId;
      }

      // There is no ID check here because the root is reused, so this step never causes the
      // missing-view error. A root that is not a FrameLayout instead throws a ClassCastException
      // here, before viewLabelOutline is checked.
      FrameLayout previewContainer = (FrameLayout) view;

      id = R.id.viewLabelOutline;
      View viewLabelOutline = ViewBindings.findChildViewById(view, id);
      if (viewLabelOutline == null) {
        break missingId;
      }

      return new ItemThermalPreviewImageBinding((FrameLayout) view, imgFrameOverlay,
          imgLabelBackground, imgPreview, previewContainer, viewLabelOutline);
    }
    // Only a break reaches this line. The resource name built from id appears in the
    // NullPointerException message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
