/*
 * Gives typed access to the item_common_setting_normal layout: a BLFrameLayout root plus nine
 * child views, among them the BLImageView ivAvatar and the BLTextView tvRightBtn. Control always
 * runs from inflate to bind. bind looks up every child, stops at the first that is absent, and
 * otherwise builds the binding through the private constructor. Nothing is shared between
 * instances, and fields never change after construction, so one binding maps to one inflated view
 * tree.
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
import com.noober.background.view.BLImageView;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCommonSettingNormalBinding implements ViewBinding {

  private final BLFrameLayout rootView;

  public final ConstraintLayout clContent;

  public final ImageView ivArrow;

  public final BLImageView ivAvatar;

  public final ImageView ivIcon;

  public final ImageView ivNew;

  public final ImageView ivRightIcon;

  public final TextView tvContent;

  public final BLTextView tvRightBtn;

  public final TextView tvTitle;

  public static ItemCommonSettingNormalBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout parameters from a parent and is
    // left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  public static ItemCommonSettingNormalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false whatever attachToParent says. Attaching is done
    // separately by addView, so bind still receives the item root and not the parent.
    View root = inflater.inflate(R.layout.item_common_setting_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public BLFrameLayout getRoot() {
    return rootView;
  }

  private ItemCommonSettingNormalBinding(BLFrameLayout rootView, ConstraintLayout clContent,
      ImageView ivArrow, BLImageView ivAvatar, ImageView ivIcon, ImageView ivNew,
      ImageView ivRightIcon, TextView tvContent, BLTextView tvRightBtn, TextView tvTitle) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivArrow = ivArrow;
    this.ivAvatar = ivAvatar;
    this.ivIcon = ivIcon;
    this.ivNew = ivNew;
    this.ivRightIcon = ivRightIcon;
    this.tvContent = tvContent;
    this.tvRightBtn = tvRightBtn;
    this.tvTitle = tvTitle;
  }

  public static ItemCommonSettingNormalBinding bind(View rootView) {
    int id;
    // The labelled block lets any missing view jump past the constructor call to the shared error
    // code below. id is set before each lookup so it still names the view that failed; for
    // example, it names iv_new if the first four views were found.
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

      id = R.id.iv_avatar;
      BLImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_new;
      ImageView ivNew = ViewBindings.findChildViewById(rootView, id);
      if (ivNew == null) {
        break missingId;
      }

      id = R.id.iv_right_icon;
      ImageView ivRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRightIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_right_btn;
      BLTextView tvRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvRightBtn == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemCommonSettingNormalBinding((BLFrameLayout) rootView, clContent, ivArrow,
          ivAvatar, ivIcon, ivNew, ivRightIcon, tvContent, tvRightBtn, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message; the
    // failure is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
