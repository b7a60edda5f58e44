/*
 * Gives typed access to the item_ble_device layout: a LinearLayout root holding two required
 * TextViews, tvMac and tvName. Either inflate overload builds the tree and calls bind, which looks
 * up tvMac and then tvName. It returns a binding only when both are found, and otherwise throws a
 * NullPointerException naming the missing id.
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

public final class ItemBleDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up before tvName, so if both are missing the error names tvMac.
   */
  @NonNull
  public final TextView tvMac;

  /**
   * Required like tvMac; bind never produces a binding with only one of the two.
   */
  @NonNull
  public final TextView tvName;

  private ItemBleDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMac,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvMac = tvMac;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the LinearLayout root itself; the parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.item_ble_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBleDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // id is set before the lookup so the error path below reports exactly this view if it is
      // absent.
      id = R.id.tvMac;
      TextView tvMac = ViewBindings.findChildViewById(rootView, id);
      if (tvMac == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails with a
      // ClassCastException.
      return new ItemBleDeviceBinding((LinearLayout) rootView, tvMac, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
