/*
 * Wraps the dialog_notice layout, whose BLLinearLayout root holds two BLTextViews and a plain
 * TextView. Callers reach those views through final fields. Inflation goes through either inflate
 * overload into bind, which resolves each ID in turn. A missing view throws a NullPointerException
 * carrying that view's resource name.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogNoticeBinding implements ViewBinding {
  @NonNull
  private final BLLinearLayout rootView;

  @NonNull
  public final BLTextView tvCancel;

  @NonNull
  public final BLTextView tvConfirm;

  @NonNull
  public final TextView tvHint;

  private DialogNoticeBinding(@NonNull BLLinearLayout rootView, @NonNull BLTextView tvCancel,
      @NonNull BLTextView tvConfirm, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public BLLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root, not parent; attaching
    // happens by hand just after.
    View root = inflater.inflate(R.layout.dialog_notice, parent, false);
    // When this flag is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Every miss breaks from this block with id set to the ID just tried, so the error below names
    // the exact view.
    missingId: {
      id = R.id.tv_cancel;
      BLTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      BLTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a BLLinearLayout.
      return new DialogNoticeBinding((BLLinearLayout) rootView, tvCancel, tvConfirm, tvHint);
    }
    // Lookups run tv_cancel, tv_confirm, tv_hint. If both tv_confirm and tv_hint are missing, only
    // tv_confirm is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
