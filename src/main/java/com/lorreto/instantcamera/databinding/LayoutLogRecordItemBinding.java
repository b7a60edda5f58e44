/*
 * Binds the layout_log_record_item layout, whose root is a BLFrameLayout holding one required
 * TextView, tvLogName. inflate builds the tree and hands it to bind, which looks the text view up
 * by id and throws if it is absent, so a returned binding always has both references set.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;
import com.noober.background.view.BLFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLogRecordItemBinding implements ViewBinding {
   @NonNull
   private final BLFrameLayout rootView;

   @NonNull
   public final TextView tvLogName;

   private LayoutLogRecordItemBinding(@NonNull BLFrameLayout rootView, @NonNull TextView tvLogName) {
    this.rootView = rootView;
    this.tvLogName = tvLogName;
  }

  @Override
  @NonNull
  public BLFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLogRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLogRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_log_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, id can only hold tv_log_name when the break is taken, so the error
   * message always names that one view.
   */
  @NonNull
  public static LayoutLogRecordItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_log_name;
      TextView tvLogName = ViewBindings.findChildViewById(rootView, id);
      if (tvLogName == null) {
        break missingId;
      }

      // The cast requires the root to be a BLFrameLayout; any other root class throws
      // ClassCastException here.
      return new LayoutLogRecordItemBinding((BLFrameLayout) rootView, tvLogName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
