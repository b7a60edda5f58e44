/*
 * Binds the views of the activity_content_crop layout to typed final fields so calling code can
 * reach them without its own lookups. Both inflate overloads end in bind, and a caller with an
 * already inflated root can call bind directly. bind finds the twelve child views by id in a fixed
 * order and builds the instance through the private constructor only once all twelve are found.
 * Otherwise it throws a NullPointerException naming the first missing id.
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
import com.lorreto.instantcamera.ui.content_edit.crop.FreeCropOverlayView;
import com.lorreto.instantcamera.ui.widget.DxCheckBoxHorizontal;
import com.lorreto.instantcamera.ui.widget.RotateSeekBarNew;
import com.lorreto.instantcamera.ui.widget.ScaleSeekBarNew;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An instance refers to exactly one inflated hierarchy, because every field is final and set once;
 * binding another root needs a new instance from bind.
 */
public final class ActivityContentCropBinding implements ViewBinding {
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
   * Typed as FreeCropOverlayView, so the view carrying R.id.cropOverlay must be that class or a
   * subclass, or bind fails with a ClassCastException when the found view is assigned.
   */
  @NonNull
  public final FreeCropOverlayView cropOverlay;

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

  private ActivityContentCropBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView aspectRatioRecyclerView, @NonNull TextView bottomDialogTitle,
      @NonNull LinearLayout bottomV, @NonNull TextView cancelBt,
      @NonNull FreeCropOverlayView cropOverlay, @NonNull ImageView imageView,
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
  public static ActivityContentCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is wanted. A non-null parent still
    // supplies the root's layout params, addView below does the attaching, and bind always gets
    // the layout's own root rather than the parent that inflate would return with true.
    View root = inflater.inflate(R.layout.activity_content_crop, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentCropBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being tried, so after a break it identifies the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the constructor and reaching the
    // throw below; lookups run top to bottom, so only the first absent id is reported.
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
      FreeCropOverlayView cropOverlay = ViewBindings.findChildViewById(rootView, id);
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

      // The root itself must be a ConstraintLayout; any other root type fails this cast even
      // though every child was found.
      return new ActivityContentCropBinding((ConstraintLayout) rootView, aspectRatioRecyclerView,
          bottomDialogTitle, bottomV, cancelBt, cropOverlay, imageView, mirrorCheckBox,
          rotationSeekBar, scaleSeekBar, sureBt, tvRotate, tvScale);
    }
    // getResourceName turns the numeric id into its full package:type/name string, so a missing
    // tvScale gives a message ending in id/tvScale.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
