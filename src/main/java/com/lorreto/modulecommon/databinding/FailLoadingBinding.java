/*
 * Inflates or binds the fail_loading layout and exposes its ConstraintLayout root, a reload button
 * and one text view. inflate hands the root to bind, which looks up btnReloading then
 * tvEmptyContent and builds the binding only if both are found.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FailLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnReloading;

  @NonNull
  public final TextView tvEmptyContent;

  @NonNull
  public static FailLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FailLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off returns the layout root with parent-derived layout params;
    // attaching happens below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fail_loading, parent, false);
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

  private FailLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnReloading, @NonNull TextView tvEmptyContent) {
    this.rootView = rootView;
    this.btnReloading = btnReloading;
    this.tvEmptyContent = tvEmptyContent;
  }

  @NonNull
  public static FailLoadingBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view currently sought; a break leaves it on the first absent one, so a layout
    // missing both children reports btnReloading.
    missingId: {
      id = R.id.btnReloading;
      AppCompatButton btnReloading = ViewBindings.findChildViewById(rootView, id);
      if (btnReloading == null) {
        break missingId;
      }

      id = R.id.tvEmptyContent;
      TextView tvEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyContent == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout and throws ClassCastException if it is another type.
      return new FailLoadingBinding((ConstraintLayout) rootView, btnReloading, tvEmptyContent);
    }
    // The failure is a NullPointerException whose text ends with the resource name of the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
