/*
 * Inflates or binds the empty_permission layout, giving typed access to its ConstraintLayout root,
 * the btnGoSet button and two text views. Both inflate overloads pass the root to bind, which
 * finds the three children in order and calls the private constructor only when none is absent, so
 * every public field is non-null after construction.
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

public final class EmptyPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnGoSet;

  @NonNull
  public final TextView tvEmptyContent;

  @NonNull
  public final TextView tvEmptyReason;

  @NonNull
  public static EmptyPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but is not attached here, so inflate returns the
    // layout root for bind; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.empty_permission, parent, false);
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

  private EmptyPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnGoSet, @NonNull TextView tvEmptyContent,
      @NonNull TextView tvEmptyReason) {
    this.rootView = rootView;
    this.btnGoSet = btnGoSet;
    this.tvEmptyContent = tvEmptyContent;
    this.tvEmptyReason = tvEmptyReason;
  }

  @NonNull
  public static EmptyPermissionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that was not found;
    // for example, btnGoSet and tvEmptyContent found but tvEmptyReason absent leaves id as
    // R.id.tvEmptyReason.
    missingId: {
      id = R.id.btnGoSet;
      AppCompatButton btnGoSet = ViewBindings.findChildViewById(rootView, id);
      if (btnGoSet == null) {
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

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new EmptyPermissionBinding((ConstraintLayout) rootView, btnGoSet, tvEmptyContent,
          tvEmptyReason);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
