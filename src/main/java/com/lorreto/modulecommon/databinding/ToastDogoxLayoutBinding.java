/*
 * Inflates or wraps the toast_dogox_layout and exposes its icon ImageView and its TextView under a
 * LinearLayout root. bind looks up the icon first and the text second, so when both are missing
 * the exception names the icon id.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToastDogoxLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final TextView toastText;

  private ToastDogoxLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView toastIcon,
      @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastIcon = toastIcon;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastDogoxLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root that has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastDogoxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below rather than to inflate. The parent therefore only
    // provides layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.toast_dogox_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastDogoxLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.toast_icon;
      ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      // Reached only once the icon has been found; id now switches to the text view, so a failure
      // here reports toast_text.
      id = R.id.toast_text;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after both children
      // have been found.
      return new ToastDogoxLayoutBinding((LinearLayout) rootView, toastIcon, toastText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
