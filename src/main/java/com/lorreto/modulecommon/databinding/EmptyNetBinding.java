/*
 * Inflates or binds the empty_net layout and exposes its ConstraintLayout root, the btnReloading
 * button and two text views. inflate hands the new root to bind, which looks each child up by id
 * in a fixed order and builds the binding only when all three exist, so callers can use the fields
 * without null checks.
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

public final class EmptyNetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnReloading;

  @NonNull
  public final TextView tvEmptyContent;

  @NonNull
  public final TextView tvEmptyReason;

  @NonNull
  public static EmptyNetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching so it returns the layout root; parent still supplies
    // layout params. With attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.empty_net, parent, false);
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

  private EmptyNetBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnReloading,
      @NonNull TextView tvEmptyContent, @NonNull TextView tvEmptyReason) {
    this.rootView = rootView;
    this.btnReloading = btnReloading;
    this.tvEmptyContent = tvEmptyContent;
    this.tvEmptyReason = tvEmptyReason;
  }

  @NonNull
  public static EmptyNetBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still set
    // to the view it could not find.
    missingId: {
      id = R.id.btnReloading;
      AppCompatButton btnReloading = ViewBindings.findChildViewById(rootView, id);
      // If btnReloading is absent the later lookups never run, so the message names btnReloading
      // even when the text views are missing too.
      if (btnReloading == null) {
        break missingId;
      }

      id = R.id.tvEmptyContent;
      TextView tvEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyContent == null) {
        break missingId;
      }

      id = R.id.tvEmptyReason;
      TextView tvEmptyReason = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyReason == null) {
        break missingId;
      }

      return new EmptyNetBinding((ConstraintLayout) rootView, btnReloading, tvEmptyContent,
          tvEmptyReason);
    }
    // getResourceName yields a readable package:type/entry name for the exception instead of the
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
