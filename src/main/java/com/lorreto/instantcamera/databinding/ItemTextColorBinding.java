/*
 * Binds the color item layout, a ConstraintLayout root with two ImageViews, ivColor and selectBg.
 * inflate passes the new root to bind. bind checks ivColor and then selectBg, and throws with the
 * resource name of whichever is absent first.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTextColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final ImageView selectBg;

  @NonNull
  public static ItemTextColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params. The addView
    // below then attaches it, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_text_color, parent, false);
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

  private ItemTextColorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivColor,
      @NonNull ImageView selectBg) {
    this.rootView = rootView;
    this.ivColor = ivColor;
    this.selectBg = selectBg;
  }

  @NonNull
  public static ItemTextColorBinding bind(@NonNull View view) {
    int id;
    // Lookup order decides what is reported: if both views are missing, only ivColor is named.
    missingId: {
      id = R.id.ivColor;
      ImageView ivColor = ViewBindings.findChildViewById(view, id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.selectBg;
      ImageView selectBg = ViewBindings.findChildViewById(view, id);
      if (selectBg == null) {
        break missingId;
      }

      return new ItemTextColorBinding((ConstraintLayout) view, ivColor, selectBg);
    }
    // This is reached only through a break, when id still holds the ID whose lookup returned null.
    // getResourceName turns that int into a readable package:type/name string for the exception
    // message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
