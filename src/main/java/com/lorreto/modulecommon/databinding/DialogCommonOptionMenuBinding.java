/*
 * Binds dialog_common_option_menu, whose BLFrameLayout root holds one required RecyclerView, to a
 * typed holder; inflate creates the tree and bind finds rv or throws.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.modulecommon.R;
import com.noober.background.view.BLFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCommonOptionMenuBinding implements ViewBinding {
  private final BLFrameLayout rootView;

  public final RecyclerView rv;

  /**
   * No parent is given, so root-level layout attributes are not applied from a container.
   */
  public static DialogCommonOptionMenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogCommonOptionMenuBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_common_option_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public BLFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so instances come only from bind, after the view has been checked.
   */
  private DialogCommonOptionMenuBinding(BLFrameLayout rootView, RecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
  }

  /**
   * With one lookup, the labeled block exits either to the return with rv found or to the throw
   * with id equal to R.id.rv.
   */
  public static DialogCommonOptionMenuBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogCommonOptionMenuBinding((BLFrameLayout) rootView, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
