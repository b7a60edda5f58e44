/*
 * Binds the dialog_p100_first_use_guide layout, a FrameLayout root whose eight required children
 * include TextViews, ImageViews and a plain View. All of them are exposed as final fields. Both
 * inflate overloads inflate detached and pass the root to bind, optionally adding it to a parent
 * first. bind looks up each ID in a fixed order and builds the binding only when all eight are
 * present. Otherwise it throws naming the first missing one.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogP100FirstUseGuideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionButton;

  /**
   * Declared as plain View, so any view type carrying the bottomPlaceholder ID satisfies the
   * lookup.
   */
  @NonNull
  public final View bottomPlaceholder;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView secondaryImage;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView warningText;

  /**
   * Private, so instances only come from bind with every lookup already resolved.
   */
  private DialogP100FirstUseGuideBinding(@NonNull FrameLayout rootView,
      @NonNull TextView actionButton, @NonNull View bottomPlaceholder,
      @NonNull ImageView contentImage, @NonNull TextView descriptionText,
      @NonNull ImageView secondaryImage, @NonNull TextView skipButton, @NonNull TextView titleText,
      @NonNull TextView warningText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomPlaceholder = bottomPlaceholder;
    this.contentImage = contentImage;
    this.descriptionText = descriptionText;
    this.secondaryImage = secondaryImage;
    this.skipButton = skipButton;
    this.titleText = titleText;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogP100FirstUseGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root stays detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogP100FirstUseGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root; passing true would return parent
    // and bind would search the wrong view.
    View root = inflater.inflate(R.layout.dialog_p100_first_use_guide, parent, false);
    // A true flag with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogP100FirstUseGuideBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out here, leaving id as the ID that failed.
    missingId: {
      id = R.id.actionButton;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottomPlaceholder;
      // Since the target type is View, this check only tests that some view with this ID exists,
      // not what kind it is.
      View bottomPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlaceholder == null) {
        break missingId;
      }

      id = R.id.contentImage;
      ImageView contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.secondaryImage;
      ImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.warningText;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after all eight
      // lookups have succeeded.
      return new DialogP100FirstUseGuideBinding((FrameLayout) rootView, actionButton,
          bottomPlaceholder, contentImage, descriptionText, secondaryImage, skipButton, titleText,
          warningText);
    }
    // The checks run actionButton, bottomPlaceholder, contentImage, descriptionText,
    // secondaryImage, skipButton, titleText, warningText. So with both skipButton and titleText
    // absent, the message names skipButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
