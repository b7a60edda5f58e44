/*
 * Exposes the avatar image and user ID label of the item_common_setting_avatar layout, together
 * with its ConstraintLayout root. inflate reads the layout, optionally attaches it, and hands the
 * root to bind. bind finds both children by their underscore-style IDs. It returns the holder when
 * both exist, otherwise it throws with the resource name of the first one missing.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.ui.RoundImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCommonSettingAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A RoundImageView from the app's own UI package, not a plain ImageView, so any rounding it does
   * comes from that class.
   */
  @NonNull
  public final RoundImageView ivAvatar;

  @NonNull
  public final TextView tvUserId;

  private ItemCommonSettingAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView ivAvatar, @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommonSettingAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so the root is neither attached nor given parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommonSettingAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater borrows parent only for layout params; attaching happens in addView below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_common_setting_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommonSettingAvatarBinding bind(@NonNull View rootView) {
    int id;
    // IDs are iv_avatar and tv_user_id while the fields are camelCase, so a missing label is
    // reported as id/tv_user_id.
    missingId: {
      id = R.id.iv_avatar;
      RoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's top element is not a ConstraintLayout.
      return new ItemCommonSettingAvatarBinding((ConstraintLayout) rootView, ivAvatar, tvUserId);
    }
    // Turns the numeric ID into its resource name so the thrown message points to the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
