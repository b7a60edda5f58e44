/*
 * Inflates or wraps the standard_title_layout and exposes a close image, two right-hand text
 * views, a title text view and an inner title ConstraintLayout as typed fields. bind looks up the
 * five children in a fixed order and stops at the first one it cannot find. The exception
 * therefore names only that id, even if later children are missing too. Every inflate path ends in
 * bind, and the returned holder only keeps the references it was given.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StandardTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final TextView rightTv;

  @NonNull
  public final TextView rightTvPri;

  @NonNull
  public final TextView stateTitleTextView;

  @NonNull
  public final ConstraintLayout stateTitleView;

  private StandardTitleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeImg, @NonNull TextView rightTv, @NonNull TextView rightTvPri,
      @NonNull TextView stateTitleTextView, @NonNull ConstraintLayout stateTitleView) {
    this.rootView = rootView;
    this.closeImg = closeImg;
    this.rightTv = rightTv;
    this.rightTvPri = rightTvPri;
    this.stateTitleTextView = stateTitleTextView;
    this.stateTitleView = stateTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StandardTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StandardTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching the view; the manual addView below does it
    // instead, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.standard_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StandardTitleLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in this order, and each step reassigns id before searching so the error path
      // reports the right name.
      id = R.id.closeImg;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.rightTv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      id = R.id.rightTvPri;
      TextView rightTvPri = ViewBindings.findChildViewById(rootView, id);
      if (rightTvPri == null) {
        break missingId;
      }

      id = R.id.stateTitleTextView;
      TextView stateTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (stateTitleTextView == null) {
        break missingId;
      }

      id = R.id.stateTitleView;
      ConstraintLayout stateTitleView = ViewBindings.findChildViewById(rootView, id);
      if (stateTitleView == null) {
        break missingId;
      }

      // Reached only when all five lookups have succeeded; casting the root to ConstraintLayout
      // throws ClassCastException for any other root type.
      return new StandardTitleLayoutBinding((ConstraintLayout) rootView, closeImg, rightTv,
          rightTvPri, stateTitleTextView, stateTitleView);
    }
    // For example, when only rightTv is missing, id is R.id.rightTv and the message
    // carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
