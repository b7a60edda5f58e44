/*
 * Holds typed references to the views of the activity_qr_code_scan layout: a camera PreviewView, a
 * ScanOverlayView, a tip TextView and a nested title binding. Both inflate overloads end in bind,
 * which looks up each required child by id and either returns a fully populated instance or
 * throws, so a caller never receives an object with a null field.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.vbox.qr_scan.ScanOverlayView;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityQrCodeScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StandardTitleLayoutBinding commonTitle;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ScanOverlayView scanOverlay;

  @NonNull
  public final TextView tvScanTip;

  private ActivityQrCodeScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull StandardTitleLayoutBinding commonTitle, @NonNull PreviewView previewView,
      @NonNull ScanOverlayView scanOverlay, @NonNull TextView tvScanTip) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.previewView = previewView;
    this.scanOverlay = scanOverlay;
    this.tvScanTip = tvScanTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false here means the parent only supplies layout params to the new root; attaching
      // is a separate addView step, which needs a non-null parent whenever attachToParent is true.
      View root = inflater.inflate(R.layout.activity_qr_code_scan, parent, false);
      if (attachToParent) {
          parent.addView(root);
      }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeScanBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so breaking out of this labeled block leaves id
    // holding the first view that was not found, and the lookups after it are skipped.
    missingId: {
      View commonTitle = ViewBindings.findChildViewById(rootView, id = R.id.commonTitle);
      if (commonTitle == null) {
        break missingId;
      }
      // commonTitle is an included layout, so after its null check it is wrapped in its own
      // binding instead of being kept as a plain View.
      StandardTitleLayoutBinding binding_commonTitle = StandardTitleLayoutBinding.bind(commonTitle);

      PreviewView previewView = ViewBindings.findChildViewById(rootView, id = R.id.previewView);
      if (previewView == null) {
        break missingId;
      }

      ScanOverlayView scanOverlay = ViewBindings.findChildViewById(rootView, id = R.id.scanOverlay);
      if (scanOverlay == null) {
        break missingId;
      }

      TextView tvScanTip = ViewBindings.findChildViewById(rootView, id = R.id.tvScanTip);
      if (tvScanTip == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the NullPointerException below, if the layout root
      // is not a ConstraintLayout.
      return new ActivityQrCodeScanBinding((ConstraintLayout) rootView, binding_commonTitle,
          previewView, scanOverlay, tvScanTip);
    }
    // getResourceName turns the stored id into a package:id/name string, so a missing preview
    // gives a message ending in id/previewView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
