/*
 * Binds the template detail screen's layout to typed Java fields so callers reach each view
 * without their own findViewById calls. The inflate overloads load the layout detached, optionally
 * add it to a parent, and then hand the root to bind. bind resolves every required child by id in
 * a fixed order and stops at the first one that is missing, reporting it by resource name in a
 * NullPointerException. On success it builds an immutable holder. The root ConstraintLayout is
 * stored both as rootView and as main, and the included title layout is wrapped in its own nested
 * StandardTitleLayoutBinding.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView;
import com.lorreto.instantcamera.ui.widget.DraggableCurtainView;
import com.lorreto.instantcamera.ui.widget.DxCheckBoxVertical;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Each reference is resolved once, at bind time, and kept in a final field. If views are later
 * removed or replaced in the hierarchy, these fields still point at the originally inflated views.
 */
public final class ActivityTemplateDetailBinding implements ViewBinding {
  /**
   * This is the same object as the public main field; it stays private and is exposed through
   * getRoot so the ViewBinding contract has a single entry point.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView authorIcon;

  @NonNull
  public final LinearLayout authorInfoLayout;

  @NonNull
  public final TextView authorNameTv;

  @NonNull
  public final ConstraintLayout bottomContentLayout;

  @NonNull
  public final View bottomPlaceholder;

  @NonNull
  public final DxCheckBoxVertical checkboxFilter;

  @NonNull
  public final DxCheckBoxVertical checkboxFrame;

  @NonNull
  public final DxCheckBoxVertical checkboxSticker;

  @NonNull
  public final TextView collectCount;

  @NonNull
  public final ImageView collectIcon;

  @NonNull
  public final LinearLayout collectLayout;

  @NonNull
  public final NestedScrollView contentLayout;

  @NonNull
  public final DraggableCurtainView curtainView;

  @NonNull
  public final ImageView filterBeauty;

  @NonNull
  public final FrameLayout frameWrapper;

  @NonNull
  public final ConstraintLayout funcView;

  @NonNull
  public final ImageView imgHelp;

  @NonNull
  public final ImageView imgPhotoFrame;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final LinearLayout likeLayout;

  /**
   * Unlike the other public fields, this is not a child found by id; bind fills it with the root
   * view itself, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ConstraintLayout newPic;

  @NonNull
  public final ImageView originalBeauty;

  @NonNull
  public final ConstraintLayout picAllLayout;

  @NonNull
  public final ConstraintLayout picLayout;

  @NonNull
  public final DiyItemContainerView stickerContainer;

  @NonNull
  public final AppCompatButton syncButton;

  @NonNull
  public final RecyclerView tagRecyclerView;

  @NonNull
  public final LinearLayout tempEmptyView;

  @NonNull
  public final TextView tempStateOffline;

  @NonNull
  public final LinearLayout tempStateOnSaleNow;

  @NonNull
  public final TextView templateDescriptionTv;

  @NonNull
  public final RecyclerView templateDetailIconsRecyclerView;

  @NonNull
  public final LinearLayout templateInfoLayout;

  @NonNull
  public final TextView templateNameTv;

  /**
   * This holds a nested binding, not a View; the included layout's own views are reached through
   * its fields, and its top view through titleView.getRoot().
   */
  @NonNull
  public final StandardTitleLayoutBinding titleView;

  @NonNull
  public final LinearLayout topView;

  /**
   * Private so that bind is the only way to create an instance, which means every instance has
   * passed all the missing-view checks and every field is non-null.
   */
  private ActivityTemplateDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView authorIcon, @NonNull LinearLayout authorInfoLayout,
      @NonNull TextView authorNameTv, @NonNull ConstraintLayout bottomContentLayout,
      @NonNull View bottomPlaceholder, @NonNull DxCheckBoxVertical checkboxFilter,
      @NonNull DxCheckBoxVertical checkboxFrame, @NonNull DxCheckBoxVertical checkboxSticker,
      @NonNull TextView collectCount, @NonNull ImageView collectIcon,
      @NonNull LinearLayout collectLayout, @NonNull NestedScrollView contentLayout,
      @NonNull DraggableCurtainView curtainView, @NonNull ImageView filterBeauty,
      @NonNull FrameLayout frameWrapper, @NonNull ConstraintLayout funcView,
      @NonNull ImageView imgHelp, @NonNull ImageView imgPhotoFrame, @NonNull TextView likeCount,
      @NonNull ImageView likeIcon, @NonNull LinearLayout likeLayout,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout newPic,
      @NonNull ImageView originalBeauty, @NonNull ConstraintLayout picAllLayout,
      @NonNull ConstraintLayout picLayout, @NonNull DiyItemContainerView stickerContainer,
      @NonNull AppCompatButton syncButton, @NonNull RecyclerView tagRecyclerView,
      @NonNull LinearLayout tempEmptyView, @NonNull TextView tempStateOffline,
      @NonNull LinearLayout tempStateOnSaleNow, @NonNull TextView templateDescriptionTv,
      @NonNull RecyclerView templateDetailIconsRecyclerView,
      @NonNull LinearLayout templateInfoLayout, @NonNull TextView templateNameTv,
      @NonNull StandardTitleLayoutBinding titleView, @NonNull LinearLayout topView) {
    this.rootView = rootView;
    this.authorIcon = authorIcon;
    this.authorInfoLayout = authorInfoLayout;
    this.authorNameTv = authorNameTv;
    this.bottomContentLayout = bottomContentLayout;
    this.bottomPlaceholder = bottomPlaceholder;
    this.checkboxFilter = checkboxFilter;
    this.checkboxFrame = checkboxFrame;
    this.checkboxSticker = checkboxSticker;
    this.collectCount = collectCount;
    this.collectIcon = collectIcon;
    this.collectLayout = collectLayout;
    this.contentLayout = contentLayout;
    this.curtainView = curtainView;
    this.filterBeauty = filterBeauty;
    this.frameWrapper = frameWrapper;
    this.funcView = funcView;
    this.imgHelp = imgHelp;
    this.imgPhotoFrame = imgPhotoFrame;
    this.likeCount = likeCount;
    this.likeIcon = likeIcon;
    this.likeLayout = likeLayout;
    this.main = main;
    this.newPic = newPic;
    this.originalBeauty = originalBeauty;
    this.picAllLayout = picAllLayout;
    this.picLayout = picLayout;
    this.stickerContainer = stickerContainer;
    this.syncButton = syncButton;
    this.tagRecyclerView = tagRecyclerView;
    this.tempEmptyView = tempEmptyView;
    this.tempStateOffline = tempStateOffline;
    this.tempStateOnSaleNow = tempStateOnSaleNow;
    this.templateDescriptionTv = templateDescriptionTv;
    this.templateDetailIconsRecyclerView = templateDetailIconsRecyclerView;
    this.templateInfoLayout = templateInfoLayout;
    this.templateNameTv = templateNameTv;
    this.titleView = titleView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the inflated top-level view, the one to pass to setContentView or add to a view
    // hierarchy; it is the same instance as main.
    return rootView;
  }

  @NonNull
  public static ActivityTemplateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater cannot build layout params for the root, so the root's
    // layout_ attributes are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, and parent is used only to generate layout
    // params. With true, LayoutInflater would return the parent rather than the inflated root, and
    // bind needs the root.
    View root = inflater.inflate(R.layout.activity_template_detail, parent, false);
    // If attachToParent is true while parent is null, parent.addView throws a NullPointerException
    // before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path goes through bind, so an inflated layout that lacks a required id fails
    // here in the same way a hand-supplied view would.
    return bind(root);
  }

  /**
   * Works on any view whose subtree carries the expected ids, for example a view that was already
   * inflated elsewhere. The root must be a ConstraintLayout, because it is cast to one.
   */
  @NonNull
  public static ActivityTemplateDetailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing ends the search.
    int id;
    // A break out of this labelled block skips the return and falls through to the throw, with id
    // still holding the id that was just looked up. For example, if authorIcon and
    // authorInfoLayout are found but authorNameTv is not, id equals R.id.authorNameTv at the
    // break, and the exception names that resource.
    missingId: {
      id = R.id.authorIcon;
      // ViewBindings.findChildViewById searches only the descendants of rootView, not rootView
      // itself. If a view carries this id but has a different type, the assignment throws
      // ClassCastException instead of breaking out of the block.
      ImageView authorIcon = ViewBindings.findChildViewById(rootView, id);
      if (authorIcon == null) {
        break missingId;
      }

      id = R.id.authorInfoLayout;
      LinearLayout authorInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (authorInfoLayout == null) {
        break missingId;
      }

      id = R.id.authorNameTv;
      TextView authorNameTv = ViewBindings.findChildViewById(rootView, id);
      if (authorNameTv == null) {
        break missingId;
      }

      id = R.id.bottomContentLayout;
      ConstraintLayout bottomContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomContentLayout == null) {
        break missingId;
      }

      id = R.id.bottomPlaceholder;
      // Typed as plain View, so any kind of widget with this id is accepted without a cast
      // failure.
      View bottomPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlaceholder == null) {
        break missingId;
      }

      id = R.id.checkboxFilter;
      // The three DxCheckBoxVertical lookups differ only in id, so each must keep its own id
      // constant or the fields would end up bound to the wrong checkbox.
      DxCheckBoxVertical checkboxFilter = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFilter == null) {
        break missingId;
      }

      id = R.id.checkboxFrame;
      DxCheckBoxVertical checkboxFrame = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFrame == null) {
        break missingId;
      }

      id = R.id.checkboxSticker;
      DxCheckBoxVertical checkboxSticker = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSticker == null) {
        break missingId;
      }

      id = R.id.collectCount;
      TextView collectCount = ViewBindings.findChildViewById(rootView, id);
      if (collectCount == null) {
        break missingId;
      }

      id = R.id.collectIcon;
      ImageView collectIcon = ViewBindings.findChildViewById(rootView, id);
      if (collectIcon == null) {
        break missingId;
      }

      id = R.id.collectLayout;
      LinearLayout collectLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      NestedScrollView contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.curtainView;
      DraggableCurtainView curtainView = ViewBindings.findChildViewById(rootView, id);
      if (curtainView == null) {
        break missingId;
      }

      id = R.id.filterBeauty;
      ImageView filterBeauty = ViewBindings.findChildViewById(rootView, id);
      if (filterBeauty == null) {
        break missingId;
      }

      id = R.id.frameWrapper;
      FrameLayout frameWrapper = ViewBindings.findChildViewById(rootView, id);
      if (frameWrapper == null) {
        break missingId;
      }

      id = R.id.funcView;
      ConstraintLayout funcView = ViewBindings.findChildViewById(rootView, id);
      if (funcView == null) {
        break missingId;
      }

      id = R.id.imgHelp;
      ImageView imgHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgHelp == null) {
        break missingId;
      }

      id = R.id.imgPhotoFrame;
      ImageView imgPhotoFrame = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoFrame == null) {
        break missingId;
      }

      id = R.id.likeCount;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.likeIcon;
      ImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      id = R.id.likeLayout;
      LinearLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      // The root is taken directly instead of looked up, because the child search never matches
      // the root itself. A root that is not a ConstraintLayout throws ClassCastException here,
      // which the missing-view path does not catch.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.newPic;
      ConstraintLayout newPic = ViewBindings.findChildViewById(rootView, id);
      if (newPic == null) {
        break missingId;
      }

      id = R.id.originalBeauty;
      ImageView originalBeauty = ViewBindings.findChildViewById(rootView, id);
      if (originalBeauty == null) {
        break missingId;
      }

      id = R.id.picAllLayout;
      ConstraintLayout picAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (picAllLayout == null) {
        break missingId;
      }

      id = R.id.picLayout;
      ConstraintLayout picLayout = ViewBindings.findChildViewById(rootView, id);
      if (picLayout == null) {
        break missingId;
      }

      id = R.id.stickerContainer;
      DiyItemContainerView stickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (stickerContainer == null) {
        break missingId;
      }

      id = R.id.syncButton;
      AppCompatButton syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.tagRecyclerView;
      RecyclerView tagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagRecyclerView == null) {
        break missingId;
      }

      id = R.id.tempEmptyView;
      LinearLayout tempEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tempEmptyView == null) {
        break missingId;
      }

      id = R.id.tempStateOffline;
      TextView tempStateOffline = ViewBindings.findChildViewById(rootView, id);
      if (tempStateOffline == null) {
        break missingId;
      }

      id = R.id.tempStateOnSaleNow;
      LinearLayout tempStateOnSaleNow = ViewBindings.findChildViewById(rootView, id);
      if (tempStateOnSaleNow == null) {
        break missingId;
      }

      id = R.id.templateDescriptionTv;
      TextView templateDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (templateDescriptionTv == null) {
        break missingId;
      }

      id = R.id.templateDetailIconsRecyclerView;
      RecyclerView templateDetailIconsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (templateDetailIconsRecyclerView == null) {
        break missingId;
      }

      id = R.id.templateInfoLayout;
      LinearLayout templateInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (templateInfoLayout == null) {
        break missingId;
      }

      id = R.id.templateNameTv;
      TextView templateNameTv = ViewBindings.findChildViewById(rootView, id);
      if (templateNameTv == null) {
        break missingId;
      }

      id = R.id.titleView;
      // Looked up as a plain View because the included layout's root type is left to the nested
      // binding to handle.
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The nested bind resolves the included layout's own children. Any exception it throws
      // propagates straight out of this method instead of going through the missingId break, so
      // its message comes from the nested binding.
      StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

      id = R.id.topView;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many of them share a
      // type, such as ConstraintLayout, TextView or LinearLayout, so swapping two of the same type
      // would still compile but would bind the wrong views.
      return new ActivityTemplateDetailBinding((ConstraintLayout) rootView, authorIcon,
          authorInfoLayout, authorNameTv, bottomContentLayout, bottomPlaceholder, checkboxFilter,
          checkboxFrame, checkboxSticker, collectCount, collectIcon, collectLayout, contentLayout,
          curtainView, filterBeauty, frameWrapper, funcView, imgHelp, imgPhotoFrame, likeCount,
          likeIcon, likeLayout, main, newPic, originalBeauty, picAllLayout, picLayout,
          stickerContainer, syncButton, tagRecyclerView, tempEmptyView, tempStateOffline,
          tempStateOnSaleNow, templateDescriptionTv, templateDetailIconsRecyclerView,
          templateInfoLayout, templateNameTv, binding_titleView, topView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException rather than returning a
    // binding with null fields, which keeps every public field non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
