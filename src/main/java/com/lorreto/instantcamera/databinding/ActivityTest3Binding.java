/*
 * Binds a ScrollView-rooted layout to twelve typed fields: buttons, image views, radio buttons
 * with their radio group, a switch and text views. inflate loads the layout detached, optionally
 * adds it to a parent, and then calls bind. bind resolves each child by id in the same order as
 * the fields are declared and stops at the first one that is missing, naming it in a
 * NullPointerException. On success it returns an immutable holder whose root is the ScrollView.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * All view references are final and set once in bind, so they keep pointing at the views that
 * existed when binding happened.
 */
public final class ActivityTest3Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnPickImage;

  @NonNull
  public final Button btnProcess;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final RadioButton rb16;

  @NonNull
  public final RadioButton rb2;

  @NonNull
  public final RadioButton rb4;

  @NonNull
  public final RadioGroup rgGrayLevel;

  @NonNull
  public final SwitchCompat switchEqualize;

  @NonNull
  public final TextView tvPreviewHeader;

  @NonNull
  public final TextView tvResultHeader;

  @NonNull
  public final TextView tvResultInfo;

  /**
   * Private, so only bind creates instances. Adjacent parameters often share a type (two Buttons,
   * two ImageViews, three RadioButtons, three TextViews), so their order must match the call in
   * bind or the views would be swapped without a compile error.
   */
  private ActivityTest3Binding(@NonNull ScrollView rootView, @NonNull Button btnPickImage,
      @NonNull Button btnProcess, @NonNull ImageView ivPreview, @NonNull ImageView ivResult,
      @NonNull RadioButton rb16, @NonNull RadioButton rb2, @NonNull RadioButton rb4,
      @NonNull RadioGroup rgGrayLevel, @NonNull SwitchCompat switchEqualize,
      @NonNull TextView tvPreviewHeader, @NonNull TextView tvResultHeader,
      @NonNull TextView tvResultInfo) {
    this.rootView = rootView;
    this.btnPickImage = btnPickImage;
    this.btnProcess = btnProcess;
    this.ivPreview = ivPreview;
    this.ivResult = ivResult;
    this.rb16 = rb16;
    this.rb2 = rb2;
    this.rb4 = rb4;
    this.rgGrayLevel = rgGrayLevel;
    this.switchEqualize = switchEqualize;
    this.tvPreviewHeader = tvPreviewHeader;
    this.tvResultHeader = tvResultHeader;
    this.tvResultInfo = tvResultInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTest3Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes get no layout params until the
    // view is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTest3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, because attaching through LayoutInflater would return the parent
    // instead of the ScrollView root that bind needs.
    View root = inflater.inflate(R.layout.activity_test3, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTest3Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing ends the search.
    int id;
    // On a failed lookup, the break leaves id set to that lookup's id. For example, if rb16 is
    // found but rb2 is not, id equals R.id.rb2 and the exception names rb2, whatever the state of
    // the views after it.
    missingId: {
      id = R.id.btnPickImage;
      // Only descendants of rootView are searched. A view with a matching id but a different type
      // throws ClassCastException here rather than being reported as missing.
      Button btnPickImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPickImage == null) {
        break missingId;
      }

      id = R.id.btnProcess;
      Button btnProcess = ViewBindings.findChildViewById(rootView, id);
      if (btnProcess == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.ivResult;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.rb16;
      RadioButton rb16 = ViewBindings.findChildViewById(rootView, id);
      if (rb16 == null) {
        break missingId;
      }

      id = R.id.rb2;
      RadioButton rb2 = ViewBindings.findChildViewById(rootView, id);
      if (rb2 == null) {
        break missingId;
      }

      id = R.id.rb4;
      RadioButton rb4 = ViewBindings.findChildViewById(rootView, id);
      if (rb4 == null) {
        break missingId;
      }

      id = R.id.rgGrayLevel;
      RadioGroup rgGrayLevel = ViewBindings.findChildViewById(rootView, id);
      if (rgGrayLevel == null) {
        break missingId;
      }

      id = R.id.switchEqualize;
      SwitchCompat switchEqualize = ViewBindings.findChildViewById(rootView, id);
      if (switchEqualize == null) {
        break missingId;
      }

      id = R.id.tvPreviewHeader;
      TextView tvPreviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewHeader == null) {
        break missingId;
      }

      id = R.id.tvResultHeader;
      TextView tvResultHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvResultHeader == null) {
        break missingId;
      }

      id = R.id.tvResultInfo;
      TextView tvResultInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvResultInfo == null) {
        break missingId;
      }

      // The root is cast to ScrollView only at this point, after every child has been found; a
      // root of another type throws ClassCastException.
      return new ActivityTest3Binding((ScrollView) rootView, btnPickImage, btnProcess, ivPreview,
          ivResult, rb16, rb2, rb4, rgGrayLevel, switchEqualize, tvPreviewHeader, tvResultHeader,
          tvResultInfo);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the
    // exception message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
