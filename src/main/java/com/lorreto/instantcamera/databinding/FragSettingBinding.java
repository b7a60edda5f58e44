/*
 * Binds the frag_setting screen: a ConstraintLayout with a nested title binding, a RecyclerView
 * and a BLTextView exposed as tvExitLogin. inflate creates the views and delegates to bind. bind
 * resolves the title container first, wraps it with TitleCommonViewBinding.bind, then finds rv and
 * tvExitLogin, in that order.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragSettingBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding built from the view under R.id.commonTitle, not the view itself.
   */
  public final TitleCommonViewBinding commonTitle;

  public final RecyclerView rv;

  public final BLTextView tvExitLogin;

  public static FragSettingBinding inflate(LayoutInflater inflater) {
    // Uses no parent and does not attach, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  public static FragSettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_setting, parent, false);
    // addView needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragSettingBinding(ConstraintLayout rootView, TitleCommonViewBinding commonTitle,
      RecyclerView rv, BLTextView tvExitLogin) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.rv = rv;
    this.tvExitLogin = tvExitLogin;
  }

  /**
   * Three checks run in sequence and stop at the first failure. Example: with the title present
   * but rv missing, the nested bind has already run, id is R.id.rv, and tv_exit_login is never
   * looked up.
   */
  public static FragSettingBinding bind(View rootView) {
    // Falls through to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.commonTitle;
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle != null) {
        // Runs before any later lookup, so its own failures take precedence over a missing rv or
        // tvExitLogin.
        TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);
        id = R.id.rv;
        RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
        if (rv != null) {
          id = R.id.tv_exit_login;
          // The implicit cast requires the view under tv_exit_login to be a BLTextView.
          BLTextView tvExitLogin = ViewBindings.findChildViewById(rootView, id);
          if (tvExitLogin != null) {
            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return new FragSettingBinding((ConstraintLayout) rootView, binding_commonTitle, rv, tvExitLogin);
          }
        }
      }
      break missingId;
    }
    // Converts the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
