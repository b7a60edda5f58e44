/*
 * Gives typed access to the dialog_bt_printer_scan layout, a ConstraintLayout root with two
 * ImageViews, a RecyclerView and a TextView. A caller either inflates it here, with or without a
 * parent, or passes an already inflated root to bind; both paths end in bind, which checks that
 * every child exists before building the holder.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBtPrinterScanBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView closeBt;

  public final ImageView loading;

  public final RecyclerView recyclerViewBTDevices;

  public final TextView titleTv;

  /**
   * Shortcut for inflating without a container; the result is detached and the caller must attach
   * it if needed.
   */
  public static DialogBtPrinterScanBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBtPrinterScanBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bt_printer_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private DialogBtPrinterScanBinding(ConstraintLayout rootView,
      ImageView closeBt, ImageView loading,
      RecyclerView recyclerViewBTDevices, TextView titleTv) {
    this.rootView = rootView;
    this.closeBt = closeBt;
    this.loading = loading;
    this.recyclerViewBTDevices = recyclerViewBTDevices;
    this.titleTv = titleTv;
  }

  /**
   * Searches below rootView with ViewBindings.findChildViewById; a view that exists but has
   * another type fails at the assignment with ClassCastException, not with the missing-view error.
   */
  public static DialogBtPrinterScanBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.closeBt;
      ImageView closeBt = ViewBindings.findChildViewById(rootView, id);
      if (closeBt == null) {
        break missingId;
      }

      id = R.id.loading;
      ImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.recyclerViewBTDevices;
      RecyclerView recyclerViewBTDevices = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBTDevices == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new DialogBtPrinterScanBinding((ConstraintLayout) rootView, closeBt, loading,
          recyclerViewBTDevices, titleTv);
    }
    // Reached only through a break, so id holds the id whose lookup returned null, for example
    // R.id.loading when closeBt was found and loading was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
