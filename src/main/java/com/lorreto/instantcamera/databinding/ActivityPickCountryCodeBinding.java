/*
 * Holds typed references to the views of the activity_pick_country_code layout: a LinearLayout
 * root, an included title, a search EditText and ImageView, and a RecyclerView. inflate loads the
 * layout and delegates to bind, which resolves the children by id in a fixed order. bind stops at
 * the first absent child and throws a NullPointerException carrying that child's resource name, so
 * later children go unchecked.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityPickCountryCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleCommonViewBinding commonTitle;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RecyclerView rv;

  private ActivityPickCountryCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TitleCommonViewBinding commonTitle, @NonNull EditText etSearch,
      @NonNull ImageView ivSearch, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.etSearch = etSearch;
    this.ivSearch = ivSearch;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickCountryCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying the parent with false lets the parent's type build the root's layout parameters
    // without attaching it; a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_pick_country_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickCountryCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.commonTitle;
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }
      // The title is wrapped right after its own lookup, so any failure inside the title layout
      // surfaces before et_search is even searched.
      TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found, so a root that is not a
      // LinearLayout throws ClassCastException instead of a missing-id error.
      return new ActivityPickCountryCodeBinding((LinearLayout) rootView, binding_commonTitle,
          etSearch, ivSearch, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
