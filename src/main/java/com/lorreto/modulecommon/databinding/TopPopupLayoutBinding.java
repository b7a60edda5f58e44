/*
 * Inflates or wraps the top_popup_layout and exposes a connect TextView, a tip TextView and the
 * root LinearLayout under the name popupContent. bind finds the two text views by id and reuses
 * the root for popupContent, so getRoot and popupContent return the same view.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TopPopupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConnect;

  @NonNull
  public final LinearLayout popupContent;

  @NonNull
  public final TextView tvTip;

  private TopPopupLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConnect,
      @NonNull LinearLayout popupContent, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.popupContent = popupContent;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the addView below does the attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.top_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopPopupLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnConnect;
      TextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      // popupContent gets no lookup and no null check because it is the root itself. It can
      // therefore never be the id reported on the error path, and a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout popupContent = (LinearLayout) rootView;

      id = R.id.tvTip;
      // If only tvTip is missing, id was reassigned just above, so the message names tvTip rather
      // than btnConnect.
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new TopPopupLayoutBinding((LinearLayout) rootView, btnConnect, popupContent, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
