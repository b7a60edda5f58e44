/*
 * Gives typed access to the search field and country list of the dialog_country_picker layout.
 * Inflate builds the layout and hands it to bind, which finds both children by id and throws if
 * either is absent. A returned binding therefore always has both views set.
 */
package com.sahooz.library.countrypicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sahooz.library.countrypicker.R;

public final class DialogCountryPickerBinding implements ViewBinding {
  public final EditText etSearch;

  public final RecyclerView rvCountry;

  private final LinearLayout rootView;

  private DialogCountryPickerBinding(LinearLayout rootView, EditText etSearch,
      RecyclerView rvCountry) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.rvCountry = rvCountry;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogCountryPickerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent makes addView fail, so a parent is required in that
   * case.
   */
  public static DialogCountryPickerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search field is checked before the list, so if both are absent the message names
   * et_search.
   */
  public static DialogCountryPickerBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_country;
      RecyclerView rvCountry = ViewBindings.findChildViewById(rootView, id);
      if (rvCountry == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the layout root is not a LinearLayout.
      return new DialogCountryPickerBinding((LinearLayout) rootView, etSearch, rvCountry);
    }
    // Converts the id of the first missing view into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
