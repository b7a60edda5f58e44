/*
 * Inflates or binds the item_bt_printer layout and exposes its ConstraintLayout root and two text
 * views, deviceConnectBt and deviceNameTv. inflate passes the root to bind, which checks both
 * children by id and only then builds the binding.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemBtPrinterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceConnectBt;

  @NonNull
  public final TextView deviceNameTv;

  @NonNull
  public static ItemBtPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBtPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than parent, which bind needs; with
    // attachToParent true the root is added to a parent that must be non-null.
    View root = inflater.inflate(R.layout.item_bt_printer, parent, false);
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

  private ItemBtPrinterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceConnectBt, @NonNull TextView deviceNameTv) {
    this.rootView = rootView;
    this.deviceConnectBt = deviceConnectBt;
    this.deviceNameTv = deviceNameTv;
  }

  @NonNull
  public static ItemBtPrinterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deviceConnectBt;
      // findChildViewById is generic, so assigning to a TextView casts the result; a view of
      // another type under this id throws ClassCastException.
      TextView deviceConnectBt = ViewBindings.findChildViewById(rootView, id);
      if (deviceConnectBt == null) {
        // A break here skips the deviceNameTv lookup, so only deviceConnectBt is reported.
        break missingId;
      }

      id = R.id.deviceNameTv;
      TextView deviceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTv == null) {
        break missingId;
      }

      return new ItemBtPrinterBinding((ConstraintLayout) rootView, deviceConnectBt, deviceNameTv);
    }
    // getResourceName gives the package:type/entry name of the first absent id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
