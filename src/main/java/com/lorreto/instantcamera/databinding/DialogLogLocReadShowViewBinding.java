/*
 * Binds the dialog_log_loc_read_show_view layout, a LinearLayoutCompat root with twelve required
 * children. These are a RecyclerView, a NestedScrollView, an ImageView, plain TextViews and
 * several BLTextViews, all exposed as final fields. Either inflate overload inflates the layout
 * detached, optionally adds it to a parent, and passes the root to bind. bind resolves the twelve
 * IDs in a fixed order, and the first miss aborts the whole binding with a NullPointerException
 * naming that ID. The class holds references only: it sets no listeners, text or adapters, so
 * callers wire behaviour onto the fields after binding.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogLogLocReadShowViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivRightFunction;

  @NonNull
  public final BLTextView logCrash;

  @NonNull
  public final TextView logPath;

  @NonNull
  public final TextView logShow;

  @NonNull
  public final BLTextView logUtils;

  @NonNull
  public final RecyclerView rvLogList;

  @NonNull
  public final NestedScrollView slvTextContainer;

  @NonNull
  public final BLTextView tvBackListOrTitle;

  @NonNull
  public final TextView tvPressBack;

  @NonNull
  public final TextView tvRightFunction;

  @NonNull
  public final BLTextView tvShare;

  @NonNull
  public final TextView tvTitle;

  /**
   * Every argument comes from a successful lookup in bind, so the fields are all non-null as the
   * annotations claim.
   */
  private DialogLogLocReadShowViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivRightFunction, @NonNull BLTextView logCrash,
      @NonNull TextView logPath, @NonNull TextView logShow, @NonNull BLTextView logUtils,
      @NonNull RecyclerView rvLogList, @NonNull NestedScrollView slvTextContainer,
      @NonNull BLTextView tvBackListOrTitle, @NonNull TextView tvPressBack,
      @NonNull TextView tvRightFunction, @NonNull BLTextView tvShare, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivRightFunction = ivRightFunction;
    this.logCrash = logCrash;
    this.logPath = logPath;
    this.logShow = logShow;
    this.logUtils = logUtils;
    this.rvLogList = rvLogList;
    this.slvTextContainer = slvTextContainer;
    this.tvBackListOrTitle = tvBackListOrTitle;
    this.tvPressBack = tvPressBack;
    this.tvRightFunction = tvRightFunction;
    this.tvShare = tvShare;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogLocReadShowViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no container, such as a dialog that sets the returned root
    // as its own content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogLocReadShowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which is
    // what bind must receive. parent is still used for layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_log_loc_read_show_view, parent, false);
    // This branch needs a non-null parent; passing true with a null parent fails at addView with
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogLocReadShowViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns twelve null checks into one exit path: any miss breaks here with id
    // set to that lookup's ID.
    missingId: {
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // It returns null when rootView is not a ViewGroup, in which case this first lookup fails
      // and iv_right_function is reported.
      id = R.id.iv_right_function;
      ImageView ivRightFunction = ViewBindings.findChildViewById(rootView, id);
      if (ivRightFunction == null) {
        break missingId;
      }

      id = R.id.log_crash;
      BLTextView logCrash = ViewBindings.findChildViewById(rootView, id);
      if (logCrash == null) {
        break missingId;
      }

      id = R.id.log_path;
      TextView logPath = ViewBindings.findChildViewById(rootView, id);
      if (logPath == null) {
        break missingId;
      }

      id = R.id.log_show;
      TextView logShow = ViewBindings.findChildViewById(rootView, id);
      if (logShow == null) {
        break missingId;
      }

      id = R.id.log_utils;
      BLTextView logUtils = ViewBindings.findChildViewById(rootView, id);
      if (logUtils == null) {
        break missingId;
      }

      id = R.id.rv_log_list;
      RecyclerView rvLogList = ViewBindings.findChildViewById(rootView, id);
      if (rvLogList == null) {
        break missingId;
      }

      id = R.id.slv_text_container;
      NestedScrollView slvTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (slvTextContainer == null) {
        break missingId;
      }

      id = R.id.tv_back_list_or_title;
      BLTextView tvBackListOrTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBackListOrTitle == null) {
        break missingId;
      }

      id = R.id.tv_press_back;
      TextView tvPressBack = ViewBindings.findChildViewById(rootView, id);
      if (tvPressBack == null) {
        break missingId;
      }

      id = R.id.tv_right_function;
      TextView tvRightFunction = ViewBindings.findChildViewById(rootView, id);
      if (tvRightFunction == null) {
        break missingId;
      }

      id = R.id.tv_share;
      BLTextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast then requires the root to be a
      // LinearLayoutCompat, otherwise it throws ClassCastException.
      return new DialogLogLocReadShowViewBinding((LinearLayoutCompat) rootView, ivRightFunction,
          logCrash, logPath, logShow, logUtils, rvLogList, slvTextContainer, tvBackListOrTitle,
          tvPressBack, tvRightFunction, tvShare, tvTitle);
    }
    // Lookups follow the order of the fields, so when several views are absent, only the earliest
    // one in that order appears in the message. For example, with log_show and tv_title both
    // absent, the message names log_show.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
