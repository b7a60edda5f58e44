/*
 * Binds the dxui_dialog_apk_download layout: a LinearLayout root with a title, a ProgressBar and
 * progress text, a cancel button, and a layoutFailedButtons container next to retry and
 * failed-cancel buttons. bind requires all seven children and checks them in the order the fields
 * are declared, so the first one absent in that order is the one reported. The binding only holds
 * references, and callers decide through the public fields which views are shown.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DxuiDialogApkDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  /**
   * A separate view from btnCancel with its own id. Both must exist for bind to succeed.
   */
  @NonNull
  public final TextView btnFailedCancel;

  @NonNull
  public final TextView btnRetry;

  /**
   * Found by its own id like any other child. btnRetry and btnFailedCancel are looked up from the
   * root's whole subtree, wherever they sit relative to this container.
   */
  @NonNull
  public final LinearLayout layoutFailedButtons;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTitle;

  private DxuiDialogApkDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnFailedCancel, @NonNull TextView btnRetry,
      @NonNull LinearLayout layoutFailedButtons, @NonNull ProgressBar progressBar,
      @NonNull TextView tvProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnFailedCancel = btnFailedCancel;
    this.btnRetry = btnRetry;
    this.layoutFailedButtons = layoutFailedButtons;
    this.progressBar = progressBar;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DxuiDialogApkDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DxuiDialogApkDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. The manual addView below throws NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dxui_dialog_apk_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DxuiDialogApkDownloadBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Example: if only tvTitle is missing, the six earlier lookups succeed, id ends at
      // R.id.tvTitle, and the message names tvTitle.
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnFailedCancel;
      TextView btnFailedCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnFailedCancel == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.layoutFailedButtons;
      LinearLayout layoutFailedButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutFailedButtons == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DxuiDialogApkDownloadBinding((LinearLayout) rootView, btnCancel, btnFailedCancel,
          btnRetry, layoutFailedButtons, progressBar, tvProgress, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
