/*
 * Binds the dialog_common_option_hint layout, a BLFrameLayout root with four TextViews, to a
 * holder of typed fields. Views come either from inflate, which builds the layout and passes it
 * on, or from a caller-supplied root given directly to bind; bind resolves every child or throws.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreto.modulecommon.R;
import com.noober.background.view.BLFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCommonOptionHintBinding implements ViewBinding {
  private final BLFrameLayout rootView;

  public final TextView tvDetailTip;

  public final TextView tvLeftIcon;

  public final TextView tvRightIcon;

  public final TextView tvTitle;

  public static DialogCommonOptionHintBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflated root goes through bind before returning, so a layout missing a child fails here
   * rather than later on field access.
   */
  public static DialogCommonOptionHintBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_common_option_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public BLFrameLayout getRoot() {
    return rootView;
  }

  private DialogCommonOptionHintBinding(BLFrameLayout rootView,
      TextView tvDetailTip, TextView tvLeftIcon, TextView tvRightIcon,
      TextView tvTitle) {
    this.rootView = rootView;
    this.tvDetailTip = tvDetailTip;
    this.tvLeftIcon = tvLeftIcon;
    this.tvRightIcon = tvRightIcon;
    this.tvTitle = tvTitle;
  }

  public static DialogCommonOptionHintBinding bind(View rootView) {
    int id;
    // Four lookups, each assigning id first; control reaches the return only when none of them is
    // null.
    missingId: {
      id = R.id.tv_detail_tip;
      TextView tvDetailTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTip == null) {
        break missingId;
      }

      id = R.id.tv_left_icon;
      TextView tvLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftIcon == null) {
        break missingId;
      }

      id = R.id.tv_right_icon;
      TextView tvRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvRightIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a BLFrameLayout, matching the return type of getRoot.
      return new DialogCommonOptionHintBinding((BLFrameLayout) rootView, tvDetailTip, tvLeftIcon,
          tvRightIcon, tvTitle);
    }
    // For a missing tv_left_icon, the message ends with its resource name, id/tv_left_icon,
    // prefixed by the package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
