/*
 * Inflates or wraps the popup_permission_top_tip layout and exposes the message TextView inside
 * its FrameLayout root. inflate delegates to bind, which looks the child up by id and either
 * returns a holder or throws a NullPointerException naming the missing id.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PopupPermissionTopTipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvPermissionTopTipMessage;

  private PopupPermissionTopTipBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvPermissionTopTipMessage) {
    this.rootView = rootView;
    this.tvPermissionTopTipMessage = tvPermissionTopTipMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPermissionTopTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPermissionTopTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only its layout params. When attachToParent is true, the root is added by
    // hand below, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.popup_permission_top_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPermissionTopTipBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one is reported by its resource name.
    int id;
    // A break skips the return and reaches the error path with id still holding the child that was
    // not found.
    missingId: {
      id = R.id.tv_permission_top_tip_message;
      TextView tvPermissionTopTipMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTopTipMessage == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a root of the wrong type surfaces as a
      // ClassCastException.
      return new PopupPermissionTopTipBinding((FrameLayout) rootView, tvPermissionTopTipMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
