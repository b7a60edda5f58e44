/*
 * Binds the diy_title_center_beaty layout: a LinearLayout root holding a btnComplete text view and
 * a btnPopMenu container. DiyTitleLayoutBinding calls bind on one of its included views, so these
 * checks also run inside that larger bind and can make it fail.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DiyTitleCenterBeatyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnComplete;

  @NonNull
  public final LinearLayout btnPopMenu;

  private DiyTitleCenterBeatyBinding(@NonNull LinearLayout rootView, @NonNull TextView btnComplete,
      @NonNull LinearLayout btnPopMenu) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.btnPopMenu = btnPopMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiyTitleCenterBeatyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiyTitleCenterBeatyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the manual addView below, which throws NullPointerException if
    // attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.diy_title_center_beaty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiyTitleCenterBeatyBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Order matters only for reporting. If both views are absent, btnComplete is named because
      // it is checked first.
      id = R.id.btnComplete;
      TextView btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btnPopMenu;
      // btnPopMenu is typed as a LinearLayout, not as a button widget, so callers get a layout
      // container under this name.
      LinearLayout btnPopMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnPopMenu == null) {
        break missingId;
      }

      // When reached through DiyTitleLayoutBinding, the included view passed in must itself be a
      // LinearLayout, or this cast throws ClassCastException.
      return new DiyTitleCenterBeatyBinding((LinearLayout) rootView, btnComplete, btnPopMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
