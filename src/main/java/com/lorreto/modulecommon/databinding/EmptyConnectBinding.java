/*
 * Inflates or attaches the empty_connect layout and gives typed access to its ConstraintLayout
 * root, a button and two text views. Both inflate overloads end in bind, which finds every child
 * by id and only then calls the private constructor, so an instance never holds a null view.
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

public final class EmptyConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnConnect;

  @NonNull
  public final TextView tvEmptyContent;

  @NonNull
  public final TextView tvEmptyReason;

  @NonNull
  public static EmptyConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false stops it
    // attaching; attached, inflate would return parent and bind would search the wrong view.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.empty_connect, parent, false);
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

  private EmptyConnectBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnConnect,
      @NonNull TextView tvEmptyContent, @NonNull TextView tvEmptyReason) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.tvEmptyContent = tvEmptyContent;
    this.tvEmptyReason = tvEmptyReason;
  }

  @NonNull
  public static EmptyConnectBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so the exception names the first absent view: with btnConnect
    // found and tvEmptyContent absent, the block breaks with id equal to R.id.tvEmptyContent.
    missingId: {
      id = R.id.btnConnect;
      AppCompatButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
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

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new EmptyConnectBinding((ConstraintLayout) rootView, btnConnect, tvEmptyContent,
          tvEmptyReason);
    }
    // getResourceName turns the integer id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
