/*
 * Binds the popup_draggable_layout layout: a LinearLayout root whose required children are the
 * ImageView btnClose, the RecyclerView recyclerView, the LinearLayout titleBar and the TextView
 * tvTitle. inflate builds the tree and passes its root to bind, which resolves the four ids in a
 * fixed order and throws naming the first one it cannot find. The binding only holds references;
 * any listeners or list contents must be set by the code that holds it.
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

public final class PopupDraggableLayoutBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageView btnClose;

   /**
    * This class sets no adapter or layout manager on the RecyclerView.
    */
   @NonNull
   public final RecyclerView recyclerView;

   @NonNull
   public final LinearLayout titleBar;

   @NonNull
   public final TextView tvTitle;

   private PopupDraggableLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
       @NonNull RecyclerView recyclerView, @NonNull LinearLayout titleBar,
       @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDraggableLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDraggableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_draggable_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDraggableLayoutBinding bind(@NonNull View rootView) {
    // Checks run btnClose, recyclerView, titleBar, tvTitle. With only titleBar missing, id still
    // holds the titleBar id at the break, so the message ends in id/titleBar.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All four lookups succeeded by this point. The cast still fails with ClassCastException if
      // the root is not a LinearLayout.
      return new PopupDraggableLayoutBinding((LinearLayout) rootView, btnClose, recyclerView,
          titleBar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
