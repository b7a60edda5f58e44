/*
 * Connects the views of R.layout.fragment_my, such as the avatar, nickname, user id, count labels,
 * their containers and a RecyclerView, to typed public fields. inflate inflates the layout and
 * passes the root to bind, which can also be called on a view that is already inflated. bind finds
 * each id in a fixed order and throws on the first one that is absent, so a binding it returns has
 * no null fields. The private constructor stores the found views unchanged, and getRoot returns
 * the root cast to ConstraintLayout.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.ui.RoundImageView;
import com.noober.background.view.BLLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and is assigned once from bind's results, so the binding always points at
 * the views of one inflated tree.
 */
public final class FragmentMyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BLLinearLayout clUserData;

  @NonNull
  public final ConstraintLayout clUserInfo;

  @NonNull
  public final RoundImageView ivAvatar;

  @NonNull
  public final ImageView ivEditInfo;

  @NonNull
  public final ImageView ivLoginArrow;

  @NonNull
  public final LinearLayout llCollection;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final LinearLayout llPost;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvCollectNum;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPostNum;

  @NonNull
  public final TextView tvUserId;

  /**
   * Only bind calls this, and it passes views by position. Several parameters share a type, such
   * as the three LinearLayouts and five TextViews, so changing the argument order would still
   * compile but would swap which view each field holds.
   */
  private FragmentMyBinding(@NonNull ConstraintLayout rootView,
      @NonNull BLLinearLayout clUserData, @NonNull ConstraintLayout clUserInfo,
      @NonNull RoundImageView ivAvatar, @NonNull ImageView ivEditInfo,
      @NonNull ImageView ivLoginArrow, @NonNull LinearLayout llCollection,
      @NonNull LinearLayout llLike, @NonNull LinearLayout llPost, @NonNull RecyclerView rv,
      @NonNull TextView tvCollectNum, @NonNull TextView tvLikeNum, @NonNull TextView tvNickname,
      @NonNull TextView tvPostNum, @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.clUserData = clUserData;
    this.clUserInfo = clUserInfo;
    this.ivAvatar = ivAvatar;
    this.ivEditInfo = ivEditInfo;
    this.ivLoginArrow = ivLoginArrow;
    this.llCollection = llCollection;
    this.llLike = llLike;
    this.llPost = llPost;
    this.rv = rv;
    this.tvCollectNum = tvCollectNum;
    this.tvLikeNum = tvLikeNum;
    this.tvNickname = tvNickname;
    this.tvPostNum = tvPostNum;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params. attachToRoot stays false so the
    // inflated root is what is returned, and it is added by hand below only when attachToParent is
    // true, which throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this labeled block and skips the return. id
    // keeps the id that was just tried, so the exception after the block names the first missing
    // view in this order.
    missingId: {
      id = R.id.cl_user_data;
      BLLinearLayout clUserData = ViewBindings.findChildViewById(rootView, id);
      if (clUserData == null) {
        break missingId;
      }

      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      RoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_edit_info;
      ImageView ivEditInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivEditInfo == null) {
        break missingId;
      }

      id = R.id.iv_login_arrow;
      ImageView ivLoginArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginArrow == null) {
        break missingId;
      }

      id = R.id.ll_collection;
      LinearLayout llCollection = ViewBindings.findChildViewById(rootView, id);
      if (llCollection == null) {
        break missingId;
      }

      id = R.id.ll_like;
      LinearLayout llLike = ViewBindings.findChildViewById(rootView, id);
      if (llLike == null) {
        break missingId;
      }

      id = R.id.ll_post;
      LinearLayout llPost = ViewBindings.findChildViewById(rootView, id);
      if (llPost == null) {
        break missingId;
      }

      // The RecyclerView is found like any other view. Its adapter and layout manager are not set
      // here and are left to whoever uses the binding.
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_collect_num;
      TextView tvCollectNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectNum == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_post_num;
      TextView tvPostNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPostNum == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new FragmentMyBinding((ConstraintLayout) rootView, clUserData, clUserInfo, ivAvatar,
          ivEditInfo, ivLoginArrow, llCollection, llLike, llPost, rv, tvCollectNum, tvLikeNum,
          tvNickname, tvPostNum, tvUserId);
    }
    // For example, if tv_nickname is missing, id still holds R.id.tv_nickname, and the message
    // carries its full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
