/*
 * Gives typed access to the code, flag and name views of the item_country_large_padding row
 * layout. It uses the same ids as the plain country row, so the same three children are required.
 * Inflate passes the new root to bind, which throws on the first child that is missing.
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

public final class ItemCountryLargePaddingBinding implements ViewBinding {
  public final TextView tvCode;

  public final TextView tvFlag;

  public final TextView tvName;

  private final LinearLayout rootView;

  private ItemCountryLargePaddingBinding(LinearLayout rootView, TextView tvCode,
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
   * No parent is given, so the row stays detached and its layout params are not generated from a
   * container.
   */
  public static ItemCountryLargePaddingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCountryLargePaddingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so the root is added to parent only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_country_large_padding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If tv_code is present but tv_flag is missing, the break leaves id at tv_flag and the name view
   * is never looked up.
   */
  public static ItemCountryLargePaddingBinding bind(View rootView) {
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

      // This cast throws if the layout root is not a LinearLayout.
      return new ItemCountryLargePaddingBinding((LinearLayout) rootView, tvCode, tvFlag, tvName);
    }
    // Gives the full resource name of the missing id so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
