/*
 * Wraps the popup_custom_menu layout, whose root LinearLayout also serves as menuContainer, so
 * getRoot and menuContainer return the same view. Neither inflation nor binding needs an id
 * lookup; bind only checks for null and casts.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;

public final class PopupCustomMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout menuContainer;

  private PopupCustomMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout menuContainer) {
    this.rootView = rootView;
    this.menuContainer = menuContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCustomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root that gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCustomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_custom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCustomMenuBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException, while the null check above turns
    // a null argument into a NullPointerException labelled rootView.
    LinearLayout menuContainer = (LinearLayout) rootView;

    return new PopupCustomMenuBinding((LinearLayout) rootView, menuContainer);
  }
}
