/*
 * Gives typed access to the item_album_tab layout: a ConstraintLayout root with one required
 * TextView, tvAlbumName. Either inflate overload builds the tree and calls bind. bind returns the
 * binding, or throws a NullPointerException naming tvAlbumName if it is absent.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemAlbumTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only child with a field here; any view without one is reachable only by searching from
   * getRoot().
   */
  @NonNull
  public final TextView tvAlbumName;

  private ItemAlbumTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvAlbumName) {
    this.rootView = rootView;
    this.tvAlbumName = tvAlbumName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root and not the parent.
    // Attaching is done separately below, only when requested.
    View root = inflater.inflate(R.layout.item_album_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumTabBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // With a single lookup, tvAlbumName is the only id that can reach the error path below.
      id = R.id.tvAlbumName;
      TextView tvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumName == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other type fails
      // with a ClassCastException.
      return new ItemAlbumTabBinding((ConstraintLayout) rootView, tvAlbumName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
