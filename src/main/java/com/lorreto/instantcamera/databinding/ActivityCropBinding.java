/*
 * Binds the activity_crop layout to twelve typed final fields, among them the CropOverlayView, the
 * image, the mirror checkbox and the rotate and scale seek bars. The inflate overloads create the
 * hierarchy and pass its root to bind, which callers may also call with a root they inflated
 * themselves. bind looks up each child id in sequence and constructs the binding only when every
 * one is present; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.crop.CropOverlayView;
import com.lorreto.instantcamera.ui.widget.DxCheckBoxHorizontal;
import com.lorreto.instantcamera.ui.widget.RotateSeekBarNew;
import com.lorreto.instantcamera.ui.widget.ScaleSeekBarNew;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances hold references to a single inflated hierarchy; the fields are final and assigned
 * once, so binding another root requires calling bind again.
 */
public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView aspectRatioRecyclerView;

  @NonNull
  public final TextView bottomDialogTitle;

  @NonNull
  public final LinearLayout bottomV;

  @NonNull
  public final TextView cancelBt;

  /**
   * Declared as CropOverlayView, so the view with R.id.cropOverlay must be that class or a
   * subclass; any other class makes the assignment in bind throw a ClassCastException.
   */
  @NonNull
  public final CropOverlayView cropOverlay;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final DxCheckBoxHorizontal mirrorCheckBox;

  @NonNull
  public final RotateSeekBarNew rotationSeekBar;

  @NonNull
  public final ScaleSeekBarNew scaleSeekBar;

  @NonNull
  public final TextView sureBt;

  @NonNull
  public final TextView tvRotate;

  @NonNull
  public final TextView tvScale;

  private ActivityCropBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView aspectRatioRecyclerView, @NonNull TextView bottomDialogTitle,
      @NonNull LinearLayout bottomV, @NonNull TextView cancelBt,
      @NonNull CropOverlayView cropOverlay, @NonNull ImageView imageView,
      @NonNull DxCheckBoxHorizontal mirrorCheckBox, @NonNull RotateSeekBarNew rotationSeekBar,
      @NonNull ScaleSeekBarNew scaleSeekBar, @NonNull TextView sureBt, @NonNull TextView tvRotate,
      @NonNull TextView tvScale) {
    this.rootView = rootView;
    this.aspectRatioRecyclerView = aspectRatioRecyclerView;
    this.bottomDialogTitle = bottomDialogTitle;
    this.bottomV = bottomV;
    this.cancelBt = cancelBt;
    this.cropOverlay = cropOverlay;
    this.imageView = imageView;
    this.mirrorCheckBox = mirrorCheckBox;
    this.rotationSeekBar = rotationSeekBar;
    this.scaleSeekBar = scaleSeekBar;
    this.sureBt = sureBt;
    this.tvRotate = tvRotate;
    this.tvScale = tvScale;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to inflate even when the caller wants attaching, so the returned view is the
    // layout's root, with layout params taken from parent when one is given; the attach is done
    // afterwards by addView.
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    // attachToParent true needs a non-null parent, as addView is called on it without a null
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the exception after the block names the view that
    // could not be found.
    int id;
    // Any null lookup breaks out of this labeled block, skipping the return and reaching the
    // throw; lookups are done in the listed order, so the earliest missing id is the one reported.
    missingId: {
      id = R.id.aspectRatioRecyclerView;
      RecyclerView aspectRatioRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioRecyclerView == null) {
        break missingId;
      }

      id = R.id.bottomDialogTitle;
      TextView bottomDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogTitle == null) {
        break missingId;
      }

      id = R.id.bottomV;
      LinearLayout bottomV = ViewBindings.findChildViewById(rootView, id);
      if (bottomV == null) {
        break missingId;
      }

      id = R.id.cancelBt;
      TextView cancelBt = ViewBindings.findChildViewById(rootView, id);
      if (cancelBt == null) {
        break missingId;
      }

      id = R.id.cropOverlay;
      CropOverlayView cropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cropOverlay == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.mirrorCheckBox;
      DxCheckBoxHorizontal mirrorCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (mirrorCheckBox == null) {
        break missingId;
      }

      id = R.id.rotationSeekBar;
      RotateSeekBarNew rotationSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rotationSeekBar == null) {
        break missingId;
      }

      id = R.id.scaleSeekBar;
      ScaleSeekBarNew scaleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (scaleSeekBar == null) {
        break missingId;
      }

      id = R.id.sureBt;
      TextView sureBt = ViewBindings.findChildViewById(rootView, id);
      if (sureBt == null) {
        break missingId;
      }

      id = R.id.tvRotate;
      TextView tvRotate = ViewBindings.findChildViewById(rootView, id);
      if (tvRotate == null) {
        break missingId;
      }

      id = R.id.tvScale;
      TextView tvScale = ViewBindings.findChildViewById(rootView, id);
      if (tvScale == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout itself; another root type throws a ClassCastException
      // here after all children were found.
      return new ActivityCropBinding((ConstraintLayout) rootView, aspectRatioRecyclerView,
          bottomDialogTitle, bottomV, cancelBt, cropOverlay, imageView, mirrorCheckBox,
          rotationSeekBar, scaleSeekBar, sureBt, tvRotate, tvScale);
    }
    // getResourceName expands the numeric id into its package:type/name form, so a missing sureBt
    // gives a message ending in id/sureBt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
