/*
 * Gives typed access to the fullscreen_photo_preview layout. Its root FrameLayout serves as
 * fullscreenContainer, and two children are found by id: fullscreenImageView and printButton. bind
 * takes the root without a lookup, then finds both children in turn and throws a
 * NullPointerException naming the first one absent.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FullscreenPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind assigns both from the one root view, so getRoot() and
   * this field are interchangeable.
   */
  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final ImageView fullscreenImageView;

  @NonNull
  public final AppCompatButton printButton;

  private FullscreenPhotoPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fullscreenContainer, @NonNull ImageView fullscreenImageView,
      @NonNull AppCompatButton printButton) {
    this.rootView = rootView;
    this.fullscreenContainer = fullscreenContainer;
    this.fullscreenImageView = fullscreenImageView;
    this.printButton = printButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's own root, which bind then
    // uses directly as the container.
    View root = inflater.inflate(R.layout.fullscreen_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenPhotoPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // No lookup is needed here, because the container is the root view itself and
      // findChildViewById only searches below the root. The cast throws a ClassCastException if
      // the root is not a FrameLayout.
      FrameLayout fullscreenContainer = (FrameLayout) rootView;

      id = R.id.fullscreenImageView;
      ImageView fullscreenImageView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImageView == null) {
        break missingId;
      }

      // If the image view is found but the button is not, id is left as R.id.printButton and the
      // exception names printButton.
      id = R.id.printButton;
      AppCompatButton printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      return new FullscreenPhotoPreviewBinding((FrameLayout) rootView, fullscreenContainer,
          fullscreenImageView, printButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
