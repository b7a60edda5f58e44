/*
 * Binds the enhanced photo preview layout. Its FrameLayout root holds a bottom LinearLayout, a
 * close ImageView, a page indicator TextView, print and save AppCompatButtons, and a ViewPager2.
 * bind looks up six children by ID in a fixed order and stops at the first missing one, which it
 * names in a NullPointerException. previewContainer is not looked up but taken from the root
 * itself, so every successful binding has all eight fields set and previewContainer equal to
 * getRoot().
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutEnhancedPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView pageIndicator;

  /**
   * This is the same object as rootView, since bind assigns both from the view passed in.
   */
  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final AppCompatButton printButton;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public static LayoutEnhancedPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEnhancedPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while the root stays unattached. The addView below then
    // attaches it, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_enhanced_photo_preview, parent, false);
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

  private LayoutEnhancedPhotoPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull ImageView closeButton,
      @NonNull TextView pageIndicator, @NonNull FrameLayout previewContainer,
      @NonNull AppCompatButton printButton, @NonNull AppCompatButton saveButton,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.closeButton = closeButton;
    this.pageIndicator = pageIndicator;
    this.previewContainer = previewContainer;
    this.printButton = printButton;
    this.saveButton = saveButton;
    this.viewPager = viewPager;
  }

  @NonNull
  public static LayoutEnhancedPhotoPreviewBinding bind(@NonNull View view) {
    int id;
    // id is updated before every lookup, so a break leaves it on the failing ID. If pageIndicator
    // and saveButton are both absent, only pageIndicator is reported, because it is checked first.
    missingId: {
      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(view, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(view, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      TextView pageIndicator = ViewBindings.findChildViewById(view, id);
      if (pageIndicator == null) {
        break missingId;
      }

      // There is no lookup and no null check, so this step cannot trigger the missing-view error.
      // A root that is not a FrameLayout throws a ClassCastException here, before printButton,
      // saveButton and viewPager are checked.
      FrameLayout previewContainer = (FrameLayout) view;

      id = R.id.printButton;
      AppCompatButton printButton = ViewBindings.findChildViewById(view, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatButton saveButton = ViewBindings.findChildViewById(view, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
      if (viewPager == null) {
        break missingId;
      }

      // All six looked-up children are known to be non-null at this point, which satisfies the
      // constructor's @NonNull parameters.
      return new LayoutEnhancedPhotoPreviewBinding((FrameLayout) view, bottomContainer, closeButton,
          pageIndicator, previewContainer, printButton, saveButton, viewPager);
    }
    // This is reached only through a break. The resource name of the failing id makes the message
    // identify the missing child.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
