/*
 * Binds the consumable update dialog layout, whose fields cover a title, a subtitle, a progress
 * bar with a progress label, an error section, and retry and cancel controls. The two inflate
 * overloads both end in bind, which resolves all seven children by ID under the FrameLayout root
 * and builds the binding only when every lookup succeeds. The class itself sets no view state;
 * callers read and change the views through the final public fields and reach the root through
 * getRoot.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogConsumableUpdateBinding implements ViewBinding {
  /**
   * Typed FrameLayout to match the cast in bind, so getRoot hands callers the concrete layout type
   * with no cast of their own.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * btnCancel and btnRetry are TextViews, so click listeners go on text views rather than Button
   * instances.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnRetry;

  /**
   * The error content sits under one LinearLayout, so a caller can show or hide all of it by
   * changing this single view's visibility.
   */
  @NonNull
  public final LinearLayout llErrorSection;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private DialogConsumableUpdateBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnRetry, @NonNull LinearLayout llErrorSection,
      @NonNull ProgressBar progressBar, @NonNull TextView tvProgress,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRetry = btnRetry;
    this.llErrorSection = llErrorSection;
    this.progressBar = progressBar;
    this.tvProgress = tvProgress;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConsumableUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConsumableUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params for the root; adding to the parent happens
    // below and only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_consumable_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConsumableUpdateBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that a break out of this block leaves it on the view
    // that was null; with seven lookups, the earliest missing one in this order is the one
    // reported.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView,id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView,id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.ll_error_section;
      LinearLayout llErrorSection = ViewBindings.findChildViewById(rootView,id);
      if (llErrorSection == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView,id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView,id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView,id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView,id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new DialogConsumableUpdateBinding((FrameLayout) rootView, btnCancel, btnRetry,
          llErrorSection, progressBar, tvProgress, tvSubtitle, tvTitle);
    }
    // getResourceName turns the int ID into a name of the form package:id/tv_title, which is
    // appended to the fixed message prefix below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
