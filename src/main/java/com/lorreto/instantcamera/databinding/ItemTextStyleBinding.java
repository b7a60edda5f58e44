/*
 * Binds the text style item layout, whose root is a LinearLayout holding two TextViews: ivIcon,
 * which is a TextView and not an image view, and tvLabel. bind resolves them in that order and
 * throws with the name of the first missing ID, so every field is set.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTextStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ivIcon;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public static ItemTextStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets the parent's layout params without being attached. Attachment happens only
    // through addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_text_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ItemTextStyleBinding(@NonNull LinearLayout rootView, @NonNull TextView ivIcon,
      @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvLabel = tvLabel;
  }

  @NonNull
  public static ItemTextStyleBinding bind(@NonNull View view) {
    int id;
    // Each failed lookup breaks out with id still naming that view, so the message after the block
    // points at the exact missing child.
    missingId: {
      id = R.id.ivIcon;
      TextView ivIcon = ViewBindings.findChildViewById(view, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(view, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException after both
      // children were found.
      return new ItemTextStyleBinding((LinearLayout) view, ivIcon, tvLabel);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
