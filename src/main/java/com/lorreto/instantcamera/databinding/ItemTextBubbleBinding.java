/*
 * Binds the text bubble item layout, a ConstraintLayout root holding an ImageView background and a
 * LinearLayout, to typed fields. Both inflate overloads end in bind. bind resolves each required
 * child by ID and either builds the binding or throws with the name of the first missing ID, so a
 * binding never holds a null view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTextBubbleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBubbleBackground;

  @NonNull
  public final LinearLayout stickerBg;

  @NonNull
  public static ItemTextBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that its layout params shape the root, but the view is not attached
    // here. The addView below attaches it by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_text_bubble, parent, false);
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

  private ItemTextBubbleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBubbleBackground, @NonNull LinearLayout stickerBg) {
    this.rootView = rootView;
    this.ivBubbleBackground = ivBubbleBackground;
    this.stickerBg = stickerBg;
  }

  @NonNull
  public static ItemTextBubbleBinding bind(@NonNull View view) {
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed. For
    // example, a missing stickerBg reports stickerBg, not ivBubbleBackground.
    missingId: {
      id = R.id.ivBubbleBackground;
      ImageView ivBubbleBackground = ViewBindings.findChildViewById(view, id);
      if (ivBubbleBackground == null) {
        break missingId;
      }

      id = R.id.stickerBg;
      LinearLayout stickerBg = ViewBindings.findChildViewById(view, id);
      if (stickerBg == null) {
        break missingId;
      }

      // The cast requires the given view to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new ItemTextBubbleBinding((ConstraintLayout) view, ivBubbleBackground, stickerBg);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
