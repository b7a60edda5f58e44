/*
 * Gives typed access to the views of the activity_pick layout. Inflate builds the layout and
 * passes its root to bind. Bind looks up each required child by id and stops at the first one that
 * is absent, so a returned binding always holds all seven views non-null. Callers reach the root
 * through getRoot.
 */
package com.sahooz.library.countrypicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sahooz.library.countrypicker.R;
import com.sahooz.library.countrypicker.view.SideBar;

public final class ActivityPickBinding implements ViewBinding {
  public final EditText etSearch;

  public final ImageView ivActivityBack;

  public final RelativeLayout rlHead;

  public final RecyclerView rvPick;

  public final SideBar side;

  public final TextView tvHeadTitle;

  public final TextView tvLetter;

  /**
   * Root of the layout, cast to LinearLayout in bind.
   */
  private final LinearLayout rootView;

  private ActivityPickBinding(LinearLayout rootView, EditText etSearch,
      ImageView ivActivityBack, RelativeLayout rlHead,
      RecyclerView rvPick, SideBar side, TextView tvHeadTitle,
      TextView tvLetter) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivActivityBack = ivActivityBack;
    this.rlHead = rlHead;
    this.rvPick = rvPick;
    this.side = side;
    this.tvHeadTitle = tvHeadTitle;
    this.tvLetter = tvLetter;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root's layout params are not resolved
   * against any container.
   */
  public static ActivityPickBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPickBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to generate layout params; attaching is done by hand below, so the
    // view is added at most once.
    View root = inflater.inflate(R.layout.activity_pick, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, so with several views absent only the first one missing in that
   * order is reported. For example, if rv_pick and side are both absent, the three views before
   * rv_pick are found and the break leaves id set to rv_pick.
   */
  public static ActivityPickBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_activity_back;
      ImageView ivActivityBack = ViewBindings.findChildViewById(rootView, id);
      if (ivActivityBack == null) {
        break missingId;
      }

      id = R.id.rl_head;
      RelativeLayout rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }

      id = R.id.rv_pick;
      RecyclerView rvPick = ViewBindings.findChildViewById(rootView, id);
      if (rvPick == null) {
        break missingId;
      }

      id = R.id.side;
      SideBar side = ViewBindings.findChildViewById(rootView, id);
      if (side == null) {
        break missingId;
      }

      id = R.id.tv_head_title;
      TextView tvHeadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadTitle == null) {
        break missingId;
      }

      id = R.id.tv_letter;
      TextView tvLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvLetter == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException, even after every
      // child was found.
      return new ActivityPickBinding((LinearLayout) rootView, etSearch, ivActivityBack, rlHead,
          rvPick, side, tvHeadTitle, tvLetter);
    }
    // The id left set at the break is turned into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
