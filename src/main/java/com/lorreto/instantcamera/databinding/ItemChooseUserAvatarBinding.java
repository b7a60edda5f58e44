/*
 * Wraps the item_choose_user_avatar layout in a holder exposing the avatar image and a selection
 * ring view. Callers obtain an instance from inflate, which inflates the layout and delegates to
 * bind, or call bind directly on an existing root. bind looks up both children, builds the holder
 * when both are present, and otherwise throws with the missing view's resource name.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChooseUserAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Typed only as View, so callers can change visibility or background but not image-specific
   * properties.
   */
  @NonNull
  public final View selectedRing;

  private ItemChooseUserAvatarBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull View selectedRing) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.selectedRing = selectedRing;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseUserAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent only supplies layout params, and addView below
    // attaches when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_choose_user_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseUserAvatarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path; because id is set
    // before each search, a missing selectedRing reports id/selectedRing rather than id/ivAvatar.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.selectedRing;
      View selectedRing = ViewBindings.findChildViewById(rootView, id);
      if (selectedRing == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new ItemChooseUserAvatarBinding((FrameLayout) rootView, ivAvatar, selectedRing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
