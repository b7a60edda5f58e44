/*
 * Gives typed access to the code, flag and name text views of one item_country row. Inflate builds
 * the row and passes it to bind, which resolves the three children by id in order and throws on
 * the first missing one. A returned binding never holds a null child view.
 */
package com.sahooz.library.countrypicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sahooz.library.countrypicker.R;

public final class ItemCountryBinding implements ViewBinding {
  public final TextView tvCode;

  public final TextView tvFlag;

  public final TextView tvName;

  private final LinearLayout rootView;

  private ItemCountryBinding(LinearLayout rootView, TextView tvCode,
      TextView tvFlag, TextView tvName) {
    this.rootView = rootView;
    this.tvCode = tvCode;
    this.tvFlag = tvFlag;
    this.tvName = tvName;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the row is not attached and its layout params are not taken from
   * any container.
   */
  public static ItemCountryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCountryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; adding to it happens below when requested, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order is code, flag, name, so with several views absent only the first of these is named
   * in the error.
   */
  public static ItemCountryBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_flag;
      TextView tvFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvFlag == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException.
      return new ItemCountryBinding((LinearLayout) rootView, tvCode, tvFlag, tvName);
    }
    // The id holds whichever lookup failed last before the break, and is turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
