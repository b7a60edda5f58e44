/*
 * Inflates or binds the item_scan_device layout and exposes its ConstraintLayout root, a button,
 * an image view and a text view. inflate hands the root to bind, which looks up btnConnect, ivIcon
 * and tvName in order and calls the private constructor only when all three are found, so each
 * public field is non-null.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemScanDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnConnect;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public static ItemScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation makes inflate return the layout root for bind; attaching
    // happens afterwards and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_scan_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemScanDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnConnect, @NonNull ImageView ivIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @NonNull
  public static ItemScanDeviceBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves the first absent id: with btnConnect
    // found and ivIcon absent, tvName is never searched and the message names ivIcon.
    missingId: {
      id = R.id.btnConnect;
      // The result is cast to AppCompatButton on assignment; a different view type under this id
      // throws ClassCastException.
      AppCompatButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemScanDeviceBinding((ConstraintLayout) rootView, btnConnect, ivIcon, tvName);
    }
    // The resource name is looked up through the root's resources to build the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
