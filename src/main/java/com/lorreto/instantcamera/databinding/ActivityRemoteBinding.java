/*
 * Binds the activity_remote layout: its ConstraintLayout root plus seventeen public view fields,
 * among them a TextureView, a SegmentTabLayout, a CountdownView and several LinearLayout buttons.
 * inflate creates the view tree and hands it to bind, which resolves every view by id in a fixed
 * order and stores it in a final field. Any absent id aborts with an exception instead of leaving
 * a field null, and getRoot returns the root the lookups started from.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.CountdownView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityRemoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomControlLayout;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final CountdownView countdownView;

  @NonNull
  public final ConstraintLayout countdownViewBg;

  @NonNull
  public final LinearLayout filterBtn;

  @NonNull
  public final ImageView filteredImageView;

  @NonNull
  public final LinearLayout frameBtn;

  @NonNull
  public final ImageView imgCountDown;

  @NonNull
  public final LinearLayout liveViewLayout;

  /**
   * Always the same object as rootView: bind takes it from the root cast, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final LinearLayout shutterBtn;

  @NonNull
  public final ConstraintLayout stateTitleView;

  @NonNull
  public final LinearLayout stickerBtn;

  @NonNull
  public final SegmentTabLayout tabLayout;

  @NonNull
  public final ImageView takePhotoImg;

  @NonNull
  public final LinearLayout templateBtn;

  @NonNull
  public final TextureView videoTextureView;

  /**
   * Only bind calls this private constructor, after every argument has passed a null check, which
   * is what makes the NonNull annotations on the fields hold.
   */
  private ActivityRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomControlLayout, @NonNull ImageView closeImg,
      @NonNull CountdownView countdownView, @NonNull ConstraintLayout countdownViewBg,
      @NonNull LinearLayout filterBtn, @NonNull ImageView filteredImageView,
      @NonNull LinearLayout frameBtn, @NonNull ImageView imgCountDown,
      @NonNull LinearLayout liveViewLayout, @NonNull ConstraintLayout main,
      @NonNull LinearLayout shutterBtn, @NonNull ConstraintLayout stateTitleView,
      @NonNull LinearLayout stickerBtn, @NonNull SegmentTabLayout tabLayout,
      @NonNull ImageView takePhotoImg, @NonNull LinearLayout templateBtn,
      @NonNull TextureView videoTextureView) {
    this.rootView = rootView;
    this.bottomControlLayout = bottomControlLayout;
    this.closeImg = closeImg;
    this.countdownView = countdownView;
    this.countdownViewBg = countdownViewBg;
    this.filterBtn = filterBtn;
    this.filteredImageView = filteredImageView;
    this.frameBtn = frameBtn;
    this.imgCountDown = imgCountDown;
    this.liveViewLayout = liveViewLayout;
    this.main = main;
    this.shutterBtn = shutterBtn;
    this.stateTitleView = stateTitleView;
    this.stickerBtn = stickerBtn;
    this.tabLayout = tabLayout;
    this.takePhotoImg = takePhotoImg;
    this.templateBtn = templateBtn;
    this.videoTextureView = videoTextureView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent, when given, only shapes the inflated root's layout params; the addView step
      // below does the attaching and requires parent to be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.activity_remote, parent, false);
      if (attachToParent) {
          parent.addView(root);
      }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoteBinding bind(@NonNull View rootView) {
    int id;
    // Checks run top to bottom: if countdownView and tabLayout were both absent, id would hold
    // R.id.countdownView at the break and only that name would be reported.
    missingId: {
      // findChildViewById searches the root's descendants rather than the root itself, and its
      // generic result is cast to the declared type at this assignment, so a view with the right
      // id but another class fails here with ClassCastException.
      LinearLayout bottomControlLayout = ViewBindings.findChildViewById(rootView, id = R.id.bottomControlLayout);
      if (bottomControlLayout == null) {
        break missingId;
      }

      ImageView closeImg = ViewBindings.findChildViewById(rootView, id = R.id.closeImg);
      if (closeImg == null) {
        break missingId;
      }

      CountdownView countdownView = ViewBindings.findChildViewById(rootView, id = R.id.countdownView);
      if (countdownView == null) {
        break missingId;
      }

      ConstraintLayout countdownViewBg = ViewBindings.findChildViewById(rootView, id = R.id.countdownViewBg);
      if (countdownViewBg == null) {
        break missingId;
      }

      LinearLayout filterBtn = ViewBindings.findChildViewById(rootView, id = R.id.filterBtn);
      if (filterBtn == null) {
        break missingId;
      }

      ImageView filteredImageView = ViewBindings.findChildViewById(rootView, id = R.id.filteredImageView);
      if (filteredImageView == null) {
        break missingId;
      }

      LinearLayout frameBtn = ViewBindings.findChildViewById(rootView, id = R.id.frameBtn);
      if (frameBtn == null) {
        break missingId;
      }

      ImageView imgCountDown = ViewBindings.findChildViewById(rootView, id = R.id.imgCountDown);
      if (imgCountDown == null) {
        break missingId;
      }

      LinearLayout liveViewLayout = ViewBindings.findChildViewById(rootView, id = R.id.liveViewLayout);
      if (liveViewLayout == null) {
        break missingId;
      }

      // main needs no lookup or null check because it is the root passed in; the cast fails with
      // ClassCastException if that root is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      LinearLayout shutterBtn = ViewBindings.findChildViewById(rootView, id = R.id.shutterBtn);
      if (shutterBtn == null) {
        break missingId;
      }

      ConstraintLayout stateTitleView = ViewBindings.findChildViewById(rootView, id = R.id.stateTitleView);
      if (stateTitleView == null) {
        break missingId;
      }

      LinearLayout stickerBtn = ViewBindings.findChildViewById(rootView, id = R.id.stickerBtn);
      if (stickerBtn == null) {
        break missingId;
      }

      // SegmentTabLayout comes from a third-party library, so a layout that defines tabLayout with
      // a different class fails at this assignment rather than returning null.
      SegmentTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id = R.id.tabLayout);
      if (tabLayout == null) {
        break missingId;
      }

      ImageView takePhotoImg = ViewBindings.findChildViewById(rootView, id = R.id.takePhotoImg);
      if (takePhotoImg == null) {
        break missingId;
      }

      LinearLayout templateBtn = ViewBindings.findChildViewById(rootView, id = R.id.templateBtn);
      if (templateBtn == null) {
        break missingId;
      }

      TextureView videoTextureView = ViewBindings.findChildViewById(rootView, id = R.id.videoTextureView);
      if (videoTextureView == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as main, so getRoot() and main
      // return the same instance.
      return new ActivityRemoteBinding((ConstraintLayout) rootView, bottomControlLayout, closeImg,
          countdownView, countdownViewBg, filterBtn, filteredImageView, frameBtn, imgCountDown,
          liveViewLayout, main, shutterBtn, stateTitleView, stickerBtn, tabLayout, takePhotoImg,
          templateBtn, videoTextureView);
    }
    // Reached only through a break; the id left in id is converted to its package:id/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
