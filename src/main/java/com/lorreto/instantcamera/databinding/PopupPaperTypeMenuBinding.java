/*
 * Wraps the popup_paper_type_menu layout, whose LinearLayout root is itself exposed as
 * paperTypeContainer. bind therefore needs no child lookups, and both references point at the same
 * view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class PopupPaperTypeMenuBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final LinearLayout paperTypeContainer;

   private PopupPaperTypeMenuBinding(@NonNull LinearLayout rootView,
       @NonNull LinearLayout paperTypeContainer) {
    this.rootView = rootView;
    this.paperTypeContainer = paperTypeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPaperTypeMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPaperTypeMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_paper_type_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPaperTypeMenuBinding bind(@NonNull View rootView) {
    // Casting null does not throw. Without this check, a null root would yield a binding whose
    // fields are both null despite their NonNull annotations.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Views added through paperTypeContainer go into the same view that getRoot returns.
    LinearLayout paperTypeContainer = (LinearLayout) rootView;
    return new PopupPaperTypeMenuBinding((LinearLayout) rootView, paperTypeContainer);
  }
}
