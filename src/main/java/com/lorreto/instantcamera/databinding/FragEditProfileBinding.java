/*
 * Binds the frag_edit_profile screen: a ConstraintLayout containing a title section and a
 * RecyclerView. The title's container is found as a plain View and passed to
 * TitleCommonViewBinding.bind. As a result, commonTitle exposes that nested binding instead of a
 * view, and rv is resolved afterwards.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragEditProfileBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view; it wraps the view found under R.id.commonTitle.
   */
  public final TitleCommonViewBinding commonTitle;

  public final RecyclerView rv;

  public static FragEditProfileBinding inflate(LayoutInflater inflater) {
    // Uses no parent, so the screen root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  public static FragEditProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_edit_profile, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragEditProfileBinding(ConstraintLayout rootView, TitleCommonViewBinding commonTitle,
      RecyclerView rv) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.rv = rv;
  }

  public static FragEditProfileBinding bind(View rootView) {
    // Falls through to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.commonTitle;
      // Looked up as plain View because only TitleCommonViewBinding.bind needs its concrete type.
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle != null) {
        // Runs before rv is looked up, so any exception from the nested bind surfaces ahead of a
        // missing-rv error.
        TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);
        id = R.id.rv;
        RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
        if (rv != null) {
          // The root cast requires a ConstraintLayout at the top of the layout.
          return new FragEditProfileBinding((ConstraintLayout) rootView, binding_commonTitle, rv);
        }
      }
      break missingId;
    }
    // id holds whichever of R.id.commonTitle or R.id.rv was being looked up when the chain
    // stopped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
