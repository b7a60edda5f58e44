/*
 * Binds the item_pick_country_code_section layout, whose root is itself a single TextView, so bind
 * does no lookups: it casts the given view and stores it twice, as the root and as tv.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;

public final class ItemPickCountryCodeSectionBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView tv;

  /**
   * Passes a null parent, so layout parameters declared on the root in the XML are not applied to
   * the returned view.
   */
  public static ItemPickCountryCodeSectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemPickCountryCodeSectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pick_country_code_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  private ItemPickCountryCodeSectionBinding(TextView rootView, TextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  public static ItemPickCountryCodeSectionBinding bind(View rootView) {
    // A null root is rejected explicitly because no child lookup runs that would otherwise fail; a
    // root that is not a TextView fails the casts below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tv = (TextView) rootView;
    return new ItemPickCountryCodeSectionBinding((TextView) rootView, tv);
  }
}
