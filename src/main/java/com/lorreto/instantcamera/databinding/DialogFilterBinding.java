/*
 * Binds the dialog_filter layout and exposes a RecyclerView plus two included layouts, each
 * wrapped in its own nested binding. inflate creates the views and passes the root to bind. bind
 * finds each included root, wraps it, and throws on the first missing id before building the
 * object.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogFilterBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final DialogBottomViewBinding dgView;

  @NonNull public final RecyclerView filterRecyclerView;

  /**
   * A nested binding, like dgView, so the included remote view's children are reached through this
   * field's own members.
   */
  @NonNull public final DialogRemoteBottomViewBinding remoteView;

  private DialogFilterBinding(@NonNull LinearLayout rootView,
      @NonNull DialogBottomViewBinding dgView, @NonNull RecyclerView filterRecyclerView,
      @NonNull DialogRemoteBottomViewBinding remoteView) {
    this.rootView = rootView;
    this.dgView = dgView;
    this.filterRecyclerView = filterRecyclerView;
    this.remoteView = remoteView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies layout params to the returned
    // root.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.dgView;
      View dgView = ViewBindings.findChildViewById(rootView, id);
      if (dgView == null) {
        break missingId;
      }
      // dgView is wrapped before filterRecyclerView is looked up, so the order of these steps
      // decides which error appears first.
      DialogBottomViewBinding binding_dgView = DialogBottomViewBinding.bind(dgView);

      id = R.id.filterRecyclerView;
      RecyclerView filterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      id = R.id.remoteView;
      View remoteView = ViewBindings.findChildViewById(rootView, id);
      if (remoteView == null) {
        break missingId;
      }
      // Only reached once remoteView is found, so the nested bind receives a non-null view.
      DialogRemoteBottomViewBinding binding_remoteView =
          DialogRemoteBottomViewBinding.bind(remoteView);

      // The root must be a LinearLayout for this cast.
      return new DialogFilterBinding((LinearLayout) rootView, binding_dgView, filterRecyclerView,
          binding_remoteView);
    }
    // For example, if remoteView is missing, id still holds R.id.remoteView and the message ends
    // in id/remoteView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
