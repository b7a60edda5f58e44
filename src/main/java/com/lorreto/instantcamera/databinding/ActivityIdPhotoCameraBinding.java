/*
 * Binds the activity_id_photo_camera layout: a camera PreviewView and a preview card, two
 * IDPhotoDashedLineView lines with an eye icon, capture, fill-light and switch-camera controls,
 * and a shared title bar. inflate produces the tree and defers to bind. bind resolves every child
 * ID in a fixed order and either returns a complete binding or throws, naming the first ID it
 * could not find. Each view is checked non-null before the private constructor runs, and every
 * field is final and assigned once there.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.id_photo.view.IDPhotoDashedLineView;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityIdPhotoCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a plain View, so bind accepts any view class under this ID and callers get only View
   * methods here.
   */
  @NonNull
  public final View btnCapture;

  @NonNull
  public final ImageView btnFillLight;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final ImageView eyeIcon;

  /**
   * leftEyeLine and rightEyeLine share one custom view class but are looked up separately, so
   * either one missing fails the whole bind.
   */
  @NonNull
  public final IDPhotoDashedLineView leftEyeLine;

  @NonNull
  public final ConstraintLayout previewCard;

  @NonNull
  public final IDPhotoDashedLineView rightEyeLine;

  @NonNull
  public final StandardTitleLayoutBinding titleView;

  private ActivityIdPhotoCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull View btnCapture, @NonNull ImageView btnFillLight,
      @NonNull ImageView btnSwitchCamera, @NonNull PreviewView cameraPreview,
      @NonNull ImageView eyeIcon, @NonNull IDPhotoDashedLineView leftEyeLine,
      @NonNull ConstraintLayout previewCard, @NonNull IDPhotoDashedLineView rightEyeLine,
      @NonNull StandardTitleLayoutBinding titleView) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnFillLight = btnFillLight;
    this.btnSwitchCamera = btnSwitchCamera;
    this.cameraPreview = cameraPreview;
    this.eyeIcon = eyeIcon;
    this.leftEyeLine = leftEyeLine;
    this.previewCard = previewCard;
    this.rightEyeLine = rightEyeLine;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdPhotoCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the result is a detached tree that the caller must set as
    // content or add itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdPhotoCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_id_photo_camera, parent, false);
    // The tree is attached only after inflation; a null parent together with true throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdPhotoCameraBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Nine lookups in field order; the first null breaks out of this block and skips every lookup
    // after it.
    missingId: {
      id = R.id.btnCapture;
      View btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnFillLight;
      ImageView btnFillLight = ViewBindings.findChildViewById(rootView, id);
      if (btnFillLight == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.eyeIcon;
      ImageView eyeIcon = ViewBindings.findChildViewById(rootView, id);
      if (eyeIcon == null) {
        break missingId;
      }

      id = R.id.leftEyeLine;
      IDPhotoDashedLineView leftEyeLine = ViewBindings.findChildViewById(rootView, id);
      if (leftEyeLine == null) {
        break missingId;
      }

      id = R.id.previewCard;
      ConstraintLayout previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.rightEyeLine;
      IDPhotoDashedLineView rightEyeLine = ViewBindings.findChildViewById(rootView, id);
      if (rightEyeLine == null) {
        break missingId;
      }

      id = R.id.titleView;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The found title view is wrapped in its own binding so its inner views are reachable
      // through titleView.
      StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

      // Reached only when all nine lookups succeeded; the cast requires the layout's top view to
      // be a ConstraintLayout.
      return new ActivityIdPhotoCameraBinding((ConstraintLayout) rootView, btnCapture, btnFillLight,
          btnSwitchCamera, cameraPreview, eyeIcon, leftEyeLine, previewCard, rightEyeLine,
          binding_titleView);
    }
    // Example: if eyeIcon is missing, id still equals R.id.eyeIcon, and the message ends with that
    // ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
