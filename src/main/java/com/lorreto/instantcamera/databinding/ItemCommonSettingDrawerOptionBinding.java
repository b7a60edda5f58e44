/*
 * Wraps the item_common_setting_drawer_option layout so callers reach its BLFrameLayout root and
 * five child views through final fields. Both inflate overloads end in bind, which is the one
 * place where the child views are found and the object is built. Code that already holds an
 * inflated view can call bind directly. The binding holds view references only and has no other
 * state.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.noober.background.view.BLFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCommonSettingDrawerOptionBinding implements ViewBinding {

  /**
   * Returned by getRoot; bind casts the view it is given to BLFrameLayout, so a root of any other
   * type fails there with a ClassCastException.
   */
  private final BLFrameLayout rootView;

  public final ConstraintLayout clContent;

  public final ImageView ivArrow;

  public final ImageView ivIcon;

  public final TextView tvContent;

  public final TextView tvTitle;

  public static ItemCommonSettingDrawerOptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, so the parent only supplies layout
   * parameters and the view is added by addView afterwards; attachToParent true with a null parent
   * throws at addView.
   */
  public static ItemCommonSettingDrawerOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_common_setting_drawer_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public BLFrameLayout getRoot() {
    return rootView;
  }

  private ItemCommonSettingDrawerOptionBinding(BLFrameLayout rootView, ConstraintLayout clContent,
      ImageView ivArrow, ImageView ivIcon, TextView tvContent, TextView tvTitle) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  public static ItemCommonSettingDrawerOptionBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first missing view in
    // the order cl_content through tv_title, and the message below reports exactly that one.
    missingId: {
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemCommonSettingDrawerOptionBinding((BLFrameLayout) rootView, clContent, ivArrow,
          ivIcon, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
