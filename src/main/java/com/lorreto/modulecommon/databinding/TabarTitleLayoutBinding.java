/*
 * Inflates or wraps the tabar_title_layout and exposes eight of its children as typed fields.
 * These include a tab RecyclerView, back and close images, two text views and two nested
 * ConstraintLayouts. bind searches under the root for each child in turn and returns a holder only
 * when all eight are present. Otherwise it throws a NullPointerException carrying the resource
 * name of the first id, in lookup order, that was not found. The holder only stores the
 * references; it sets no adapter, listener or text.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabarTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allBt;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final TextView batchBt;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final TextView stateTitleTextView;

  @NonNull
  public final ConstraintLayout stateTitleView;

  @NonNull
  public final RecyclerView tabRecyclerView;

  @NonNull
  public final ConstraintLayout titleView;

  private TabarTitleLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView allBt,
      @NonNull ImageView backImg, @NonNull TextView batchBt, @NonNull ImageView closeImg,
      @NonNull TextView stateTitleTextView, @NonNull ConstraintLayout stateTitleView,
      @NonNull RecyclerView tabRecyclerView, @NonNull ConstraintLayout titleView) {
    this.rootView = rootView;
    this.allBt = allBt;
    this.backImg = backImg;
    this.batchBt = batchBt;
    this.closeImg = closeImg;
    this.stateTitleTextView = stateTitleTextView;
    this.stateTitleView = stateTitleView;
    this.tabRecyclerView = tabRecyclerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabarTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabarTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params; the addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tabar_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabarTitleLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one is reported by its resource name.
    int id;
    // Each step assigns id first and then looks the view up, so a break leaves id naming exactly
    // the view that failed. For example, if batchBt and titleView are both missing, only batchBt
    // is reported, because the search stops there.
    missingId: {
      id = R.id.allBt;
      TextView allBt = ViewBindings.findChildViewById(rootView, id);
      if (allBt == null) {
        break missingId;
      }

      id = R.id.backImg;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.batchBt;
      TextView batchBt = ViewBindings.findChildViewById(rootView, id);
      if (batchBt == null) {
        break missingId;
      }

      id = R.id.closeImg;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.stateTitleTextView;
      TextView stateTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (stateTitleTextView == null) {
        break missingId;
      }

      id = R.id.stateTitleView;
      ConstraintLayout stateTitleView = ViewBindings.findChildViewById(rootView, id);
      if (stateTitleView == null) {
        break missingId;
      }

      // findChildViewById is generic, so the assignment fixes the type to RecyclerView; a view of
      // another type under this id fails that implicit cast with ClassCastException.
      id = R.id.tabRecyclerView;
      RecyclerView tabRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tabRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleView;
      ConstraintLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root itself is cast to ConstraintLayout,
      // separately from the nested titleView and stateTitleView found above.
      return new TabarTitleLayoutBinding((ConstraintLayout) rootView, allBt, backImg, batchBt,
          closeImg, stateTitleTextView, stateTitleView, tabRecyclerView, titleView);
    }
    // id is whichever was assigned just before the failing check, e.g. R.id.backImg if
    // only backImg is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
