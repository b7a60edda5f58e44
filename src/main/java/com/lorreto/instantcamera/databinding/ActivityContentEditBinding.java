package com.lorreto.instantcamera.databinding;

import app.crash.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.content_edit.split.SplitOverlayView;
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds typed references to the views of the activity_content_edit layout. Each one is found under
 * the root passed to bind and is final. The root is exposed both through getRoot and as main.
 */
public final class ActivityContentEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomArea;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnPrint;

  @NonNull
  public final ConstraintLayout frameContainer;

  @NonNull
  public final LinearLayout funcLayout;

  @NonNull
  public final ScrollView greyscaleContainer;

  @NonNull
  public final SplitOverlayView greyscaleSplitOverlay;

  @NonNull
  public final RecyclerView greyscaleSplitRecyclerView;

  @NonNull
  public final ImageView imgFoldIcon;

  @NonNull
  public final ImageView imgFrame;

  @NonNull
  public final ImageView imgFrameOverlay;

  @NonNull
  public final ImageView imgGreyscale;

  @NonNull
  public final ImageView imgLabelOverlay;

  @NonNull
  public final ConstraintLayout labelContainer;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final LinearLayout paperTypeSelector;

  @NonNull
  public final RecyclerView photoRecyclerView;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final DiyItemContainerView stickerContainerFrame;

  @NonNull
  public final DiyItemContainerView stickerContainerGreyscale;

  @NonNull
  public final DiyItemContainerView stickerContainerLabel;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvFixedTitle;

  @NonNull
  public final TextView tvPaperType;

  private ActivityContentEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomArea, @NonNull ImageView btnBack, @NonNull TextView btnPrint,
      @NonNull ConstraintLayout frameContainer, @NonNull LinearLayout funcLayout,
      @NonNull ScrollView greyscaleContainer, @NonNull SplitOverlayView greyscaleSplitOverlay,
      @NonNull RecyclerView greyscaleSplitRecyclerView, @NonNull ImageView imgFoldIcon,
      @NonNull ImageView imgFrame, @NonNull ImageView imgFrameOverlay, @NonNull ImageView imgGreyscale,
      @NonNull ImageView imgLabelOverlay, @NonNull ConstraintLayout labelContainer,
      @NonNull ConstraintLayout main, @NonNull LinearLayout paperTypeSelector,
      @NonNull RecyclerView photoRecyclerView, @NonNull FrameLayout previewContainer,
      @NonNull DiyItemContainerView stickerContainerFrame,
      @NonNull DiyItemContainerView stickerContainerGreyscale,
      @NonNull DiyItemContainerView stickerContainerLabel, @NonNull ConstraintLayout titleBar,
      @NonNull TextView tvFixedTitle, @NonNull TextView tvPaperType) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.btnBack = btnBack;
    this.btnPrint = btnPrint;
    this.frameContainer = frameContainer;
    this.funcLayout = funcLayout;
    this.greyscaleContainer = greyscaleContainer;
    this.greyscaleSplitOverlay = greyscaleSplitOverlay;
    this.greyscaleSplitRecyclerView = greyscaleSplitRecyclerView;
    this.imgFoldIcon = imgFoldIcon;
    this.imgFrame = imgFrame;
    this.imgFrameOverlay = imgFrameOverlay;
    this.imgGreyscale = imgGreyscale;
    this.imgLabelOverlay = imgLabelOverlay;
    this.labelContainer = labelContainer;
    this.main = main;
    this.paperTypeSelector = paperTypeSelector;
    this.photoRecyclerView = photoRecyclerView;
    this.previewContainer = previewContainer;
    this.stickerContainerFrame = stickerContainerFrame;
    this.stickerContainerGreyscale = stickerContainerGreyscale;
    this.stickerContainerLabel = stickerContainerLabel;
    this.titleBar = titleBar;
    this.tvFixedTitle = tvFixedTitle;
    this.tvPaperType = tvPaperType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching, so the parent's layout params are applied and the add
    // is done separately below. A true attachToParent with a null parent makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_content_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentEditBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the id of the view that was not
    // found. The error message depends on it.
    int id;
    // Each null result breaks out of this block to the throw after it. Only a complete set of
    // views reaches the return at the end.
    missingId: {
      id = R.id.bottomArea;
      LinearLayout bottomArea = (LinearLayout) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = (ImageView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      TextView btnPrint = (TextView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      ConstraintLayout frameContainer = (ConstraintLayout) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.funcLayout;
      LinearLayout funcLayout = (LinearLayout) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (funcLayout == null) {
        break missingId;
      }

      id = R.id.greyscaleContainer;
      ScrollView greyscaleContainer = (ScrollView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (greyscaleContainer == null) {
        break missingId;
      }

      id = R.id.greyscaleSplitOverlay;
      // A view found under this id but of another type throws ClassCastException from the cast,
      // not the missing-view error. This holds for every cast in this method.
      SplitOverlayView greyscaleSplitOverlay = (SplitOverlayView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (greyscaleSplitOverlay == null) {
        break missingId;
      }

      id = R.id.greyscaleSplitRecyclerView;
      RecyclerView greyscaleSplitRecyclerView = (RecyclerView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (greyscaleSplitRecyclerView == null) {
        break missingId;
      }

      id = R.id.imgFoldIcon;
      ImageView imgFoldIcon = (ImageView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (imgFoldIcon == null) {
        break missingId;
      }

      id = R.id.imgFrame;
      ImageView imgFrame = (ImageView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (imgFrame == null) {
        break missingId;
      }

      id = R.id.imgFrameOverlay;
      ImageView imgFrameOverlay = (ImageView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (imgFrameOverlay == null) {
        break missingId;
      }

      id = R.id.imgGreyscale;
      ImageView imgGreyscale = (ImageView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (imgGreyscale == null) {
        break missingId;
      }

      id = R.id.imgLabelOverlay;
      ImageView imgLabelOverlay = (ImageView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (imgLabelOverlay == null) {
        break missingId;
      }

      id = R.id.labelContainer;
      ConstraintLayout labelContainer = (ConstraintLayout) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (labelContainer == null) {
        break missingId;
      }

      // main is the root itself and is not looked up, so it can never be reported missing. At this
      // point id still holds labelContainer's id, but no break follows, so that value is never
      // reported. main and getRoot() return the same object.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.paperTypeSelector;
      LinearLayout paperTypeSelector = (LinearLayout) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (paperTypeSelector == null) {
        break missingId;
      }

      id = R.id.photoRecyclerView;
      RecyclerView photoRecyclerView = (RecyclerView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (photoRecyclerView == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = (FrameLayout) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.stickerContainerFrame;
      DiyItemContainerView stickerContainerFrame = (DiyItemContainerView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (stickerContainerFrame == null) {
        break missingId;
      }

      id = R.id.stickerContainerGreyscale;
      DiyItemContainerView stickerContainerGreyscale = (DiyItemContainerView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (stickerContainerGreyscale == null) {
        break missingId;
      }

      id = R.id.stickerContainerLabel;
      DiyItemContainerView stickerContainerLabel = (DiyItemContainerView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (stickerContainerLabel == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ConstraintLayout titleBar = (ConstraintLayout) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvFixedTitle;
      TextView tvFixedTitle = (TextView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (tvFixedTitle == null) {
        break missingId;
      }

      id = R.id.tvPaperType;
      TextView tvPaperType = (TextView) ViewFinder.findRequiredViewOrNull(id, rootView);
      if (tvPaperType == null) {
        break missingId;
      }

      // Casts the same root as main. A layout whose root is not a ConstraintLayout fails with
      // ClassCastException at the earlier cast.
      return new ActivityContentEditBinding((ConstraintLayout) rootView, bottomArea, btnBack,
          btnPrint, frameContainer, funcLayout, greyscaleContainer, greyscaleSplitOverlay,
          greyscaleSplitRecyclerView, imgFoldIcon, imgFrame, imgFrameOverlay, imgGreyscale,
          imgLabelOverlay, labelContainer, main, paperTypeSelector, photoRecyclerView,
          previewContainer, stickerContainerFrame, stickerContainerGreyscale, stickerContainerLabel,
          titleBar, tvFixedTitle, tvPaperType);
    }
    // Names only the first missing view in lookup order; views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
