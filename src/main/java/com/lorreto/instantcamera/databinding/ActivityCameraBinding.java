/*
 * Gives typed access to the views of the camera screen layout, so callers do not need their own id
 * lookups. A caller either inflates the layout through one of the inflate methods, which always
 * end in bind, or passes an already inflated root straight to bind. bind looks up each required
 * child by id, stops at the first one that is absent and throws an exception naming it. Otherwise
 * it builds one instance holding every view. getRoot returns the root ConstraintLayout, which is
 * the same object as the main field.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.CountdownView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and is set once, in the private constructor. Because bind only calls that
 * constructor after every lookup has succeeded, an instance never exists with a view missing.
 */
public final class ActivityCameraBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It always refers to the same object as main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomControlLayout;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final CountdownView countdownView;

  @NonNull
  public final ConstraintLayout countdownViewBg;

  @NonNull
  public final ImageView filteredImageView;

  @NonNull
  public final LinearLayout grayscaleBtn;

  @NonNull
  public final ImageView grayscaleImg;

  @NonNull
  public final ImageView imgCountDown;

  /**
   * Unlike the other views, main is not found by id. bind sets it to the root view itself.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final LinearLayout shutterBtn;

  @NonNull
  public final ConstraintLayout stateTitleView;

  @NonNull
  public final LinearLayout switchCameraBtn;

  @NonNull
  public final ImageView switchCameraImg;

  @NonNull
  public final SegmentTabLayout tabLayout;

  @NonNull
  public final ImageView takePhotoImg;

  /**
   * Private, so bind is the only way to get an instance. It assigns its arguments as given and
   * runs no checks of its own.
   */
  private ActivityCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomControlLayout, @NonNull ImageView closeImg,
      @NonNull CountdownView countdownView, @NonNull ConstraintLayout countdownViewBg,
      @NonNull ImageView filteredImageView, @NonNull LinearLayout grayscaleBtn,
      @NonNull ImageView grayscaleImg, @NonNull ImageView imgCountDown,
      @NonNull ConstraintLayout main, @NonNull FrameLayout previewContainer,
      @NonNull PreviewView previewView, @NonNull LinearLayout shutterBtn,
      @NonNull ConstraintLayout stateTitleView, @NonNull LinearLayout switchCameraBtn,
      @NonNull ImageView switchCameraImg, @NonNull SegmentTabLayout tabLayout,
      @NonNull ImageView takePhotoImg) {
    this.rootView = rootView;
    this.bottomControlLayout = bottomControlLayout;
    this.closeImg = closeImg;
    this.countdownView = countdownView;
    this.countdownViewBg = countdownViewBg;
    this.filteredImageView = filteredImageView;
    this.grayscaleBtn = grayscaleBtn;
    this.grayscaleImg = grayscaleImg;
    this.imgCountDown = imgCountDown;
    this.main = main;
    this.previewContainer = previewContainer;
    this.previewView = previewView;
    this.shutterBtn = shutterBtn;
    this.stateTitleView = stateTitleView;
    this.switchCameraBtn = switchCameraBtn;
    this.switchCameraImg = switchCameraImg;
    this.tabLayout = tabLayout;
    this.takePhotoImg = takePhotoImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view the binding was created from, typed as the ConstraintLayout it was cast to
    // in bind.
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach. With no parent, the root's layout_ attributes have
    // nothing to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when the caller asks to attach. The parent only
    // supplies layout params here, and the attach happens just below. This keeps root as the
    // inflated layout itself, rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws after root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, for the error below.
    int id;
    // The checks run in this order, and the first missing view decides the error. For example, if
    // closeImg is absent, the block is left with id equal to R.id.closeImg, and the views after it
    // are never looked up.
    missingId: {
      id = R.id.bottomControlLayout;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id. The result is cast to the variable's type, so a view of a different class under this
      // id fails with a ClassCastException instead of the missing-view error.
      LinearLayout bottomControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlLayout == null) {
        break missingId;
      }

      id = R.id.closeImg;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.countdownView;
      CountdownView countdownView = ViewBindings.findChildViewById(rootView, id);
      if (countdownView == null) {
        break missingId;
      }

      id = R.id.countdownViewBg;
      ConstraintLayout countdownViewBg = ViewBindings.findChildViewById(rootView, id);
      if (countdownViewBg == null) {
        break missingId;
      }

      id = R.id.filteredImageView;
      ImageView filteredImageView = ViewBindings.findChildViewById(rootView, id);
      if (filteredImageView == null) {
        break missingId;
      }

      id = R.id.grayscaleBtn;
      LinearLayout grayscaleBtn = ViewBindings.findChildViewById(rootView, id);
      if (grayscaleBtn == null) {
        break missingId;
      }

      id = R.id.grayscaleImg;
      ImageView grayscaleImg = ViewBindings.findChildViewById(rootView, id);
      if (grayscaleImg == null) {
        break missingId;
      }

      id = R.id.imgCountDown;
      ImageView imgCountDown = ViewBindings.findChildViewById(rootView, id);
      if (imgCountDown == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root that is not a ConstraintLayout throws a
      // ClassCastException here, before the remaining lookups run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.shutterBtn;
      LinearLayout shutterBtn = ViewBindings.findChildViewById(rootView, id);
      if (shutterBtn == null) {
        break missingId;
      }

      id = R.id.stateTitleView;
      ConstraintLayout stateTitleView = ViewBindings.findChildViewById(rootView, id);
      if (stateTitleView == null) {
        break missingId;
      }

      id = R.id.switchCameraBtn;
      LinearLayout switchCameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraBtn == null) {
        break missingId;
      }

      id = R.id.switchCameraImg;
      ImageView switchCameraImg = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraImg == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      SegmentTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.takePhotoImg;
      ImageView takePhotoImg = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoImg == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The same root object is passed twice, as
      // rootView and as main.
      return new ActivityCameraBinding((ConstraintLayout) rootView, bottomControlLayout, closeImg,
          countdownView, countdownViewBg, filteredImageView, grayscaleBtn, grayscaleImg,
          imgCountDown, main, previewContainer, previewView, shutterBtn, stateTitleView,
          switchCameraBtn, switchCameraImg, tabLayout, takePhotoImg);
    }
    // Reached only through a break, with id still holding the view that was not found.
    // getResourceName turns that number into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
