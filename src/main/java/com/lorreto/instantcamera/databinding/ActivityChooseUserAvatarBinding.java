/*
 * Gives typed access to the avatar-choosing screen, which has a title area and a RecyclerView.
 * bind finds the title view first and wraps it in a TitleCommonViewBinding, then finds rv. The
 * first one absent aborts with an exception naming its id. Both inflate methods end in bind.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityChooseUserAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding over the included title view, not the view itself.
   */
  @NonNull
  public final TitleCommonViewBinding commonTitle;

  @NonNull
  public final RecyclerView rv;

  private ActivityChooseUserAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleCommonViewBinding commonTitle, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseUserAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so root is the inflated layout. When attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_choose_user_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseUserAvatarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, for the error below.
    int id;
    // If commonTitle is missing, id stays R.id.commonTitle and rv is never looked up.
    missingId: {
      id = R.id.commonTitle;
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }
      // Bound only after the title view was found. The nested binding, not the raw view, goes into
      // commonTitle.
      TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout and throws a ClassCastException otherwise.
      return new ActivityChooseUserAvatarBinding((ConstraintLayout) rootView,
          binding_commonTitle, rv);
    }
    // Reached only through a break. The missing id is turned into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
