/*
 * Gives typed access to the three required views of the dialog_pic_select layout, an ImageView, a
 * RecyclerView and a TextView, under a LinearLayout root. Either inflate overload inflates the
 * layout and passes its root to bind. bind looks up each ID and constructs the binding only when
 * all three are found, otherwise throwing for the first one missing. The binding sets no adapter
 * or listeners, so the RecyclerView is empty until a caller configures it.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogPicSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelBt;

  @NonNull
  public final RecyclerView filterRecyclerView;

  @NonNull
  public final TextView sureBt;

  /**
   * Only bind reaches this constructor, once every lookup has returned a view.
   */
  private DialogPicSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancelBt,
      @NonNull RecyclerView filterRecyclerView, @NonNull TextView sureBt) {
    this.rootView = rootView;
    this.cancelBt = cancelBt;
    this.filterRecyclerView = filterRecyclerView;
    this.sureBt = sureBt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPicSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPicSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the layout root rather than parent, so bind
    // searches the right hierarchy.
    View root = inflater.inflate(R.layout.dialog_pic_select, parent, false);
    // Attaching needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPicSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out with id still holding the ID being looked for, bypassing the
    // return.
    missingId: {
      id = R.id.cancelBt;
      ImageView cancelBt = ViewBindings.findChildViewById(rootView, id);
      if (cancelBt == null) {
        break missingId;
      }

      id = R.id.filterRecyclerView;
      RecyclerView filterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      id = R.id.sureBt;
      TextView sureBt = ViewBindings.findChildViewById(rootView, id);
      if (sureBt == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException here.
      return new DialogPicSelectBinding((LinearLayout) rootView, cancelBt, filterRecyclerView,
          sureBt);
    }
    // Lookup order is cancelBt, filterRecyclerView, sureBt, so with filterRecyclerView and sureBt
    // both missing, the error names filterRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
