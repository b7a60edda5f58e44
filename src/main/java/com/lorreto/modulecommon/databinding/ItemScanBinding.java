/*
 * Inflates or binds the item_scan layout and exposes its LinearLayout root and three text views:
 * btnConnect, tvCameraName and tvModel. inflate passes the root to bind, which finds the three
 * children in order and builds the binding only if all are present, otherwise reporting the first
 * one it could not find.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConnect;

  @NonNull
  public final TextView tvCameraName;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root with layout params built from parent; the root is added to
    // parent only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ItemScanBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConnect,
      @NonNull TextView tvCameraName, @NonNull TextView tvModel) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.tvCameraName = tvCameraName;
    this.tvModel = tvModel;
  }

  @NonNull
  public static ItemScanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnConnect;
      // Assigning the generic lookup result to TextView casts it, so any TextView subclass under
      // this id is accepted.
      TextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      // When several children are absent, lookup order decides the report: btnConnect, then
      // tvCameraName, then tvModel.
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.tvCameraName;
      TextView tvCameraName = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraName == null) {
        break missingId;
      }

      id = R.id.tvModel;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout and throws ClassCastException if it is another type.
      return new ItemScanBinding((LinearLayout) rootView, btnConnect, tvCameraName, tvModel);
    }
    // The exception text ends with the package:type/entry name of the absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
