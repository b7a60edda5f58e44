/*
 * Binds the item_dialog_common_option_menu layout, whose BLConstraintLayout root holds an
 * ImageView, a TextView and a BLView. inflate passes the root to bind, which finds the children by
 * their iv_icon, tv_name and v_dot ids in that order and builds the binding only when all three
 * exist.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemDialogCommonOptionMenuBinding implements ViewBinding {
  /**
   * Declared as BLConstraintLayout, so getRoot returns that type and bind must receive a root of
   * that class.
   */
  @NonNull
  private final BLConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final BLView vDot;

  @NonNull
  public static ItemDialogCommonOptionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogCommonOptionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root, not parent; parent only supplies layout
    // params and is added to below when attachToParent is true.
    View root = inflater.inflate(R.layout.item_dialog_common_option_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  private ItemDialogCommonOptionMenuBinding(@NonNull BLConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvName, @NonNull BLView vDot) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.vDot = vDot;
  }

  @NonNull
  public static ItemDialogCommonOptionMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_dot;
      // The generic lookup is cast to BLView on assignment, so a plain view under v_dot throws
      // ClassCastException.
      BLView vDot = ViewBindings.findChildViewById(rootView, id);
      if (vDot == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is not a
      // BLConstraintLayout.
      return new ItemDialogCommonOptionMenuBinding((BLConstraintLayout) rootView, ivIcon, tvName,
          vDot);
    }
    // The name in the message follows the layout ids, for example tv_name, not the field names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
