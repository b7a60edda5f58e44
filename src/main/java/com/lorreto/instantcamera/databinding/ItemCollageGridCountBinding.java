/*
 * Provides typed access to the item_collage_grid_count layout, whose LinearLayout root holds an
 * indicator view and a grid name label. inflate reads the layout, optionally attaches it, and then
 * passes the root to bind. bind looks up indicator first and tvGridName second, and returns a
 * holder only if both exist. If either is missing, it throws and the message names that view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCollageGridCountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View, so only generic view properties such as visibility or background can be changed
   * without casting.
   */
  @NonNull
  public final View indicator;

  @NonNull
  public final TextView tvGridName;

  private ItemCollageGridCountBinding(@NonNull LinearLayout rootView, @NonNull View indicator,
      @NonNull TextView tvGridName) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.tvGridName = tvGridName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageGridCountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageGridCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false yields correct layout params without attaching; the
    // explicit addView below then attaches only when asked, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_collage_grid_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageGridCountBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search means a break carries the ID of the view that failed, for
    // example R.id.tvGridName when the label is absent.
    missingId: {
      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.tvGridName;
      TextView tvGridName = ViewBindings.findChildViewById(rootView, id);
      if (tvGridName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemCollageGridCountBinding((LinearLayout) rootView, indicator, tvGridName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
