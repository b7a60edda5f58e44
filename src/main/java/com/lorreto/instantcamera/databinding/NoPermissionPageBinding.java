/*
 * Binds the no_permission_page layout: a ConstraintLayout root with two required children, the
 * AppCompatButton getPermissionBt and the TextView tvNoPermission. inflate builds the tree and
 * delegates to bind, which checks both ids in order and builds the binding only when both are
 * found.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NoPermissionPageBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final AppCompatButton getPermissionBt;

   @NonNull
   public final TextView tvNoPermission;

   private NoPermissionPageBinding(@NonNull ConstraintLayout rootView,
       @NonNull AppCompatButton getPermissionBt, @NonNull TextView tvNoPermission) {
    this.rootView = rootView;
    this.getPermissionBt = getPermissionBt;
    this.tvNoPermission = tvNoPermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoPermissionPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoPermissionPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here. Attaching happens separately below, so the
    // inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.no_permission_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoPermissionPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up first, so if both views are missing the error names getPermissionBt and the
      // tvNoPermission lookup never runs.
      id = R.id.getPermissionBt;
      AppCompatButton getPermissionBt = ViewBindings.findChildViewById(rootView, id);
      if (getPermissionBt == null) {
        break missingId;
      }

      id = R.id.tvNoPermission;
      TextView tvNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPermission == null) {
        break missingId;
      }

      // Casting to ConstraintLayout fails with ClassCastException if the layout's root is any
      // other class.
      return new NoPermissionPageBinding((ConstraintLayout) rootView, getPermissionBt,
          tvNoPermission);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
