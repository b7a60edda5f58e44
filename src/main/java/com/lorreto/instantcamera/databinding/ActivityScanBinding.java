/*
 * Binds the activity_scan layout into a single object: a nested title binding, two RecyclerViews,
 * two ImageViews, two LinearLayouts, a title ConstraintLayout and main, which is the root. inflate
 * builds the tree and delegates to bind, where ids are resolved in declaration order and the first
 * missing one stops the process with a NullPointerException that names it.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding over the included title layout; its inner views are reached through this object, not
   * through fields of this class.
   */
  @NonNull
  public final StandardTitleLayoutBinding commonTitle;

  @NonNull
  public final ConstraintLayout commonTitleLayout;

  @NonNull
  public final ImageView ivScanCode;

  /**
   * Same instance as the private rootView, exposed under the name main.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView rvManualDevices;

  @NonNull
  public final RecyclerView rvSearchDevices;

  @NonNull
  public final LinearLayout scanLsLayout;

  @NonNull
  public final ImageView searchProgress;

  @NonNull
  public final LinearLayout tapConnectLayout;

  private ActivityScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull StandardTitleLayoutBinding commonTitle,
      @NonNull ConstraintLayout commonTitleLayout, @NonNull ImageView ivScanCode,
      @NonNull ConstraintLayout main, @NonNull RecyclerView rvManualDevices,
      @NonNull RecyclerView rvSearchDevices, @NonNull LinearLayout scanLsLayout,
      @NonNull ImageView searchProgress, @NonNull LinearLayout tapConnectLayout) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.commonTitleLayout = commonTitleLayout;
    this.ivScanCode = ivScanCode;
    this.main = main;
    this.rvManualDevices = rvManualDevices;
    this.rvSearchDevices = rvSearchDevices;
    this.scanLsLayout = scanLsLayout;
    this.searchProgress = searchProgress;
    this.tapConnectLayout = tapConnectLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // The new root is attached only when attachToParent is true, and then parent must not be
      // null; the one-argument overload passes null and false, leaving the root detached.
      View root = inflater.inflate(R.layout.activity_scan, parent, false);
      if (attachToParent) {
          parent.addView(root);
      }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    int id;
    // id is written as part of each lookup call, so when the block is left early it names the view
    // that was absent.
    missingId: {
      // The include is found as a plain View and checked for null before
      // StandardTitleLayoutBinding.bind is called, so a missing include is reported under
      // commonTitle's own id.
      View commonTitle = ViewBindings.findChildViewById(rootView, id = R.id.commonTitle);
      if (commonTitle == null) {
        break missingId;
      }
      StandardTitleLayoutBinding binding_commonTitle = StandardTitleLayoutBinding.bind(commonTitle);

      ConstraintLayout commonTitleLayout = ViewBindings.findChildViewById(rootView, id = R.id.commonTitleLayout);
      if (commonTitleLayout == null) {
        break missingId;
      }

      ImageView ivScanCode = ViewBindings.findChildViewById(rootView, id = R.id.ivScanCode);
      if (ivScanCode == null) {
        break missingId;
      }

      // main comes from casting the root, which fails with ClassCastException rather than a
      // missing-view error if the root is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // Both RecyclerViews are required; a layout variant that drops either one makes bind throw
      // instead of returning.
      RecyclerView rvManualDevices = ViewBindings.findChildViewById(rootView, id = R.id.rvManualDevices);
      if (rvManualDevices == null) {
        break missingId;
      }

      RecyclerView rvSearchDevices = ViewBindings.findChildViewById(rootView, id = R.id.rvSearchDevices);
      if (rvSearchDevices == null) {
        break missingId;
      }

      LinearLayout scanLsLayout = ViewBindings.findChildViewById(rootView, id = R.id.scanLsLayout);
      if (scanLsLayout == null) {
        break missingId;
      }

      ImageView searchProgress = ViewBindings.findChildViewById(rootView, id = R.id.searchProgress);
      if (searchProgress == null) {
        break missingId;
      }

      LinearLayout tapConnectLayout = ViewBindings.findChildViewById(rootView, id = R.id.tapConnectLayout);
      if (tapConnectLayout == null) {
        break missingId;
      }

      // Field values go in positionally; rootView appears twice because it fills both the private
      // root and main.
      return new ActivityScanBinding((ConstraintLayout) rootView, binding_commonTitle,
          commonTitleLayout, ivScanCode, main, rvManualDevices, rvSearchDevices, scanLsLayout,
          searchProgress, tapConnectLayout);
    }
    // The thrown message has the form "Missing required view with ID: " followed by the
    // package:id/name of the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
