/*
 * Wraps the item_update_log layout, whose root is itself a TextView, so bind does no child lookup.
 * bind checks for null, casts the given view and stores it twice, as root and as tvLogItem, so
 * both fields refer to the same view.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;

public final class ItemUpdateLogBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvLogItem;

  private ItemUpdateLogBinding(@NonNull TextView rootView, @NonNull TextView tvLogItem) {
    this.rootView = rootView;
    this.tvLogItem = tvLogItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpdateLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpdateLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is left to the addView below.
    View root = inflater.inflate(R.layout.item_update_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpdateLogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a TextView fails here with ClassCastException, not with the missing-id
    // NullPointerException that the lookup-based bindings throw.
    TextView tvLogItem = (TextView) rootView;

    return new ItemUpdateLogBinding((TextView) rootView, tvLogItem);
  }
}
