/*
 * Inflates or binds the item_camera_template layout, giving typed access to its ConstraintLayout
 * root and the replaceTv and templateNameTv text views. Both inflate overloads call bind, which
 * looks the two children up in order and calls the private constructor only when both exist.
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

public final class ItemCameraTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView replaceTv;

  @NonNull
  public final TextView templateNameTv;

  @NonNull
  public static ItemCameraTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout root with suitable layout
    // params; attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_camera_template, parent, false);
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

  private ItemCameraTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView replaceTv, @NonNull TextView templateNameTv) {
    this.rootView = rootView;
    this.replaceTv = replaceTv;
    this.templateNameTv = templateNameTv;
  }

  @NonNull
  public static ItemCameraTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so when templateNameTv alone is absent the block breaks with id
    // equal to R.id.templateNameTv.
    missingId: {
      id = R.id.replaceTv;
      TextView replaceTv = ViewBindings.findChildViewById(rootView, id);
      if (replaceTv == null) {
        break missingId;
      }

      id = R.id.templateNameTv;
      TextView templateNameTv = ViewBindings.findChildViewById(rootView, id);
      if (templateNameTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemCameraTemplateBinding((ConstraintLayout) rootView, replaceTv, templateNameTv);
    }
    // The absent view's resource name is read from the root's resources and put in the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
