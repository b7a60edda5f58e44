/*
 * Binds the activity_test_camera_local_filter layout, exposing its two required children,
 * btnNextFilter and imgPreview, alongside the ConstraintLayout root. inflate builds the tree and
 * delegates to bind, which finds both children below the root and throws with the first missing
 * id.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityTestCameraLocalFilterBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button btnNextFilter;

  public final ImageView imgPreview;

  private ActivityTestCameraLocalFilterBinding(ConstraintLayout rootView, Button btnNextFilter,
      ImageView imgPreview) {
    this.rootView = rootView;
    this.btnNextFilter = btnNextFilter;
    this.imgPreview = imgPreview;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityTestCameraLocalFilterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates unattached and then adds the root by hand, so with attachToParent true a null
   * parent fails at addView.
   */
  public static ActivityTestCameraLocalFilterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test_camera_local_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTestCameraLocalFilterBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnNextFilter;
      Button btnNextFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnNextFilter == null) {
        break missingId;
      }

      id = R.id.imgPreview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after both child lookups have succeeded.
      return new ActivityTestCameraLocalFilterBinding((ConstraintLayout) rootView, btnNextFilter,
          imgPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
