/*
 * Binds the activity_content_edit layout to twenty-four typed final fields, giving calling code
 * direct references to the title bar, the preview and sticker containers, the recycler views and
 * the image layers. Both inflate overloads funnel into bind, which looks up twenty-three child
 * views by id in a fixed order. It also takes the root itself as the main field, then builds the
 * instance through the private constructor. Any lookup that returns null stops the sequence and
 * produces a NullPointerException that names the first missing resource id.
 */
package com.lorreto.instantcamera.databinding;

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
import androidx.viewbinding.ViewBindings;

/**
 * Each instance is tied to one inflated hierarchy; all fields are final and set only by the
 * constructor, so a different root needs a fresh call to bind.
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

  /**
   * Declared as SplitOverlayView, so the view with R.id.greyscaleSplitOverlay must be of that
   * class or a subclass, otherwise the assignment in bind throws a ClassCastException.
   */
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

  /**
   * Refers to the same object as rootView and getRoot, because bind takes it from the root instead
   * of searching for it.
   */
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

  /**
   * Private so instances come only from bind, which passes a non-null view for every parameter
   * after all lookups succeed; main and rootView receive the same object.
   */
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

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller decides where the returned root goes.
   */
  @NonNull
  public static ActivityContentEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching: a non-null parent still provides layout params for the
    // root, the attach happens in the addView call below, and bind therefore receives the layout's
    // root and not the parent.
    View root = inflater.inflate(R.layout.activity_content_edit, parent, false);
    // A true attachToParent requires a non-null parent, because addView is invoked on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentEditBinding bind(@NonNull View rootView) {
    // Records the id currently being looked up, so that when a lookup fails the exception can name
    // that view.
    int id;
    // Breaking out of this labeled block on a null lookup skips the constructor and lands on the
    // throw after it; the order of the lookups decides which missing view is reported when several
    // are absent.
    missingId: {
      id = R.id.bottomArea;
      // ViewBindings.findChildViewById searches the descendants of rootView but not rootView
      // itself, returning null when no view with the id exists below the root.
      LinearLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      TextView btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      ConstraintLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.funcLayout;
      LinearLayout funcLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcLayout == null) {
        break missingId;
      }

      id = R.id.greyscaleContainer;
      ScrollView greyscaleContainer = ViewBindings.findChildViewById(rootView, id);
      if (greyscaleContainer == null) {
        break missingId;
      }

      id = R.id.greyscaleSplitOverlay;
      SplitOverlayView greyscaleSplitOverlay = ViewBindings.findChildViewById(rootView, id);
      if (greyscaleSplitOverlay == null) {
        break missingId;
      }

      id = R.id.greyscaleSplitRecyclerView;
      RecyclerView greyscaleSplitRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (greyscaleSplitRecyclerView == null) {
        break missingId;
      }

      id = R.id.imgFoldIcon;
      ImageView imgFoldIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgFoldIcon == null) {
        break missingId;
      }

      id = R.id.imgFrame;
      ImageView imgFrame = ViewBindings.findChildViewById(rootView, id);
      if (imgFrame == null) {
        break missingId;
      }

      id = R.id.imgFrameOverlay;
      ImageView imgFrameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imgFrameOverlay == null) {
        break missingId;
      }

      id = R.id.imgGreyscale;
      ImageView imgGreyscale = ViewBindings.findChildViewById(rootView, id);
      if (imgGreyscale == null) {
        break missingId;
      }

      id = R.id.imgLabelOverlay;
      ImageView imgLabelOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imgLabelOverlay == null) {
        break missingId;
      }

      id = R.id.labelContainer;
      ConstraintLayout labelContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      // The root is not looked up here, since findChildViewById would never match the root's own
      // id; casting it directly makes main the root, and a root that is not a ConstraintLayout
      // fails here with a ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.paperTypeSelector;
      LinearLayout paperTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (paperTypeSelector == null) {
        break missingId;
      }

      id = R.id.photoRecyclerView;
      RecyclerView photoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoRecyclerView == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.stickerContainerFrame;
      DiyItemContainerView stickerContainerFrame = ViewBindings.findChildViewById(rootView, id);
      if (stickerContainerFrame == null) {
        break missingId;
      }

      id = R.id.stickerContainerGreyscale;
      DiyItemContainerView stickerContainerGreyscale = ViewBindings.findChildViewById(rootView, id);
      if (stickerContainerGreyscale == null) {
        break missingId;
      }

      id = R.id.stickerContainerLabel;
      DiyItemContainerView stickerContainerLabel = ViewBindings.findChildViewById(rootView, id);
      if (stickerContainerLabel == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvFixedTitle;
      TextView tvFixedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFixedTitle == null) {
        break missingId;
      }

      id = R.id.tvPaperType;
      TextView tvPaperType = ViewBindings.findChildViewById(rootView, id);
      if (tvPaperType == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so the constructor gets the same
      // ConstraintLayout twice, once as rootView and once as main.
      return new ActivityContentEditBinding((ConstraintLayout) rootView, bottomArea, btnBack,
          btnPrint, frameContainer, funcLayout, greyscaleContainer, greyscaleSplitOverlay,
          greyscaleSplitRecyclerView, imgFoldIcon, imgFrame, imgFrameOverlay, imgGreyscale,
          imgLabelOverlay, labelContainer, main, paperTypeSelector, photoRecyclerView,
          previewContainer, stickerContainerFrame, stickerContainerGreyscale, stickerContainerLabel,
          titleBar, tvFixedTitle, tvPaperType);
    }
    // getResourceName converts the numeric id into its package:type/name form; a missing
    // tvPaperType, for example, yields a message ending in id/tvPaperType.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
