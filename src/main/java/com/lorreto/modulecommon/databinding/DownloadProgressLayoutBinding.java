/*
 * Binds the download_progress_layout: a ConstraintLayout root holding a download image, a Material
 * CircularProgressIndicator and a progress text. inflate builds the tree, and bind checks the
 * three children in order and stores them in final fields for callers to update.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DownloadProgressLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView downloadBt;

  @NonNull
  public final CircularProgressIndicator downloadProgress;

  @NonNull
  public final TextView tvProgress;

  private DownloadProgressLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView downloadBt, @NonNull CircularProgressIndicator downloadProgress,
      @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.downloadBt = downloadBt;
    this.downloadProgress = downloadProgress;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.download_progress_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadProgressLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Example: if downloadBt and downloadProgress exist but tvProgress does not, id ends at
    // R.id.tvProgress and the exception message names tvProgress.
    missingId: {
      id = R.id.downloadBt;
      ImageView downloadBt = ViewBindings.findChildViewById(rootView, id);
      if (downloadBt == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      // findChildViewById returns the view typed to the declared variable, so a view with this id
      // that is not a CircularProgressIndicator fails at assignment with ClassCastException.
      CircularProgressIndicator downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DownloadProgressLayoutBinding((ConstraintLayout) rootView, downloadBt,
          downloadProgress, tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
