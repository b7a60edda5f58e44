/*
 * Binds a Wi-Fi list item layout: a ConstraintLayout root with two ImageViews, ivArrow and ivLock,
 * and a TextView, tvWifiName. Both inflate overloads create the root and pass it to bind. bind
 * resolves the three children in declaration order and either returns a fully populated binding or
 * throws with the resource name of the first child it could not find.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemVboxWifiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final TextView tvWifiName;

  @NonNull
  public static ItemVboxWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVboxWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root the parent's layout params.
    // The addView below attaches it, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_vbox_wifi, parent, false);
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

  private ItemVboxWifiBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivArrow,
      @NonNull ImageView ivLock, @NonNull TextView tvWifiName) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivLock = ivLock;
    this.tvWifiName = tvWifiName;
  }

  @NonNull
  public static ItemVboxWifiBinding bind(@NonNull View view) {
    int id;
    // Each step assigns id before its lookup, so after a break id names exactly the child that was
    // absent. For example, a layout lacking ivLock and tvWifiName reports ivLock.
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(view, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(view, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.tvWifiName;
      TextView tvWifiName = ViewBindings.findChildViewById(view, id);
      if (tvWifiName == null) {
        break missingId;
      }

      // The cast requires the view to be a ConstraintLayout; a root of another type throws a
      // ClassCastException instead of the missing-view error.
      return new ItemVboxWifiBinding((ConstraintLayout) view, ivArrow, ivLock, tvWifiName);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
