/*
 * Wraps the collage editor layout so callers reach each of its views through a typed final field
 * instead of repeated lookups. Both inflate overloads build the tree from
 * R.layout.activity_collage_editor and pass its root to bind. bind finds every required child by
 * id and checks that each is present, and only then calls the private constructor. A missing view
 * ends in a NullPointerException that names its resource. The title area is kept as a nested
 * StandardTitleLayoutBinding rather than a bare view, and an instance holds nothing but these
 * references, so each inflated or bound tree gets its own.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.collage.view.CollageCanvasView;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every view is a public final field, while the root stays private and is reached only through
 * getRoot.
 */
public final class ActivityCollageEditorBinding implements ViewBinding {
  /**
   * This is the root of the bound tree, and bind casts it to ConstraintLayout, so binding a tree
   * whose root is another class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout backgroundPanel;

  @NonNull
  public final LinearLayout beautifyPanel;

  /**
   * This field is held as a plain View, so bind only checks that some view carries this id, not
   * its class, and the same holds for middleBg.
   */
  @NonNull
  public final View bgSubIndicator;

  @NonNull
  public final LinearLayout borderSubPanel;

  @NonNull
  public final LinearLayout bottomTabBar;

  @NonNull
  public final LinearLayout btnMirror;

  @NonNull
  public final LinearLayout btnReplace;

  @NonNull
  public final LinearLayout btnRotate;

  @NonNull
  public final CollageCanvasView canvasView;

  @NonNull
  public final RecyclerView colorList;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final SeekBar cornerSlider;

  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final RecyclerView gridCountList;

  @NonNull
  public final RecyclerView layoutList;

  @NonNull
  public final LinearLayout layoutPanel;

  @NonNull
  public final SeekBar marginSlider;

  @NonNull
  public final View middleBg;

  @NonNull
  public final RecyclerView patternList;

  @NonNull
  public final LinearLayout patternSubPanel;

  @NonNull
  public final SeekBar spacingSlider;

  @NonNull
  public final TextView tabBackground;

  @NonNull
  public final TextView tabBeautify;

  @NonNull
  public final TextView tabBorder;

  @NonNull
  public final TextView tabLayout;

  @NonNull
  public final TextView tabPattern;

  /**
   * This field is a nested binding built from the view found under the titleView id, not a view
   * itself, so the title's own views are reached through it.
   */
  @NonNull
  public final StandardTitleLayoutBinding titleView;

  @NonNull
  public final TextView tvCornerPercent;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvMarginPercent;

  @NonNull
  public final TextView tvSpacingPercent;

  private ActivityCollageEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout backgroundPanel, @NonNull LinearLayout beautifyPanel,
      @NonNull View bgSubIndicator, @NonNull LinearLayout borderSubPanel,
      @NonNull LinearLayout bottomTabBar, @NonNull LinearLayout btnMirror,
      @NonNull LinearLayout btnReplace, @NonNull LinearLayout btnRotate,
      @NonNull CollageCanvasView canvasView, @NonNull RecyclerView colorList,
      @NonNull FrameLayout contentContainer, @NonNull SeekBar cornerSlider,
      @NonNull RecyclerView filterList, @NonNull RecyclerView gridCountList,
      @NonNull RecyclerView layoutList, @NonNull LinearLayout layoutPanel,
      @NonNull SeekBar marginSlider, @NonNull View middleBg, @NonNull RecyclerView patternList,
      @NonNull LinearLayout patternSubPanel, @NonNull SeekBar spacingSlider,
      @NonNull TextView tabBackground, @NonNull TextView tabBeautify, @NonNull TextView tabBorder,
      @NonNull TextView tabLayout, @NonNull TextView tabPattern,
      @NonNull StandardTitleLayoutBinding titleView, @NonNull TextView tvCornerPercent,
      @NonNull TextView tvHint, @NonNull TextView tvMarginPercent,
      @NonNull TextView tvSpacingPercent) {
    this.rootView = rootView;
    this.backgroundPanel = backgroundPanel;
    this.beautifyPanel = beautifyPanel;
    this.bgSubIndicator = bgSubIndicator;
    this.borderSubPanel = borderSubPanel;
    this.bottomTabBar = bottomTabBar;
    this.btnMirror = btnMirror;
    this.btnReplace = btnReplace;
    this.btnRotate = btnRotate;
    this.canvasView = canvasView;
    this.colorList = colorList;
    this.contentContainer = contentContainer;
    this.cornerSlider = cornerSlider;
    this.filterList = filterList;
    this.gridCountList = gridCountList;
    this.layoutList = layoutList;
    this.layoutPanel = layoutPanel;
    this.marginSlider = marginSlider;
    this.middleBg = middleBg;
    this.patternList = patternList;
    this.patternSubPanel = patternSubPanel;
    this.spacingSlider = spacingSlider;
    this.tabBackground = tabBackground;
    this.tabBeautify = tabBeautify;
    this.tabBorder = tabBorder;
    this.tabLayout = tabLayout;
    this.tabPattern = tabPattern;
    this.titleView = titleView;
    this.tvCornerPercent = tvCornerPercent;
    this.tvHint = tvHint;
    this.tvMarginPercent = tvMarginPercent;
    this.tvSpacingPercent = tvSpacingPercent;
  }

  /**
   * This returns the same object bind received, already cast to ConstraintLayout there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from one and is attached nowhere, so the caller
   * must place getRoot() itself.
   */
  @NonNull
  public static ActivityCollageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because the root is added with
   * parent.addView and a null parent throws NullPointerException there.
   */
  @NonNull
  public static ActivityCollageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it. Passing false
    // keeps inflate returning the layout's own root rather than parent, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_collage_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The method looks up each required child in a fixed order and stops at the first one missing.
   * Every check breaks out of the labeled block missingId with id still set to the id that was not
   * found. When all lookups succeed, the return inside the block exits before the throw. For
   * example, if only cornerSlider were absent, the backgroundPanel through contentContainer
   * lookups succeed, the cornerSlider check breaks out, and the views after it are never searched.
   */
  @NonNull
  public static ActivityCollageEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundPanel;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing matches. A view that has the id but a different class fails with
      // ClassCastException at this assignment instead of returning null.
      LinearLayout backgroundPanel = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPanel == null) {
        break missingId;
      }

      id = R.id.beautifyPanel;
      LinearLayout beautifyPanel = ViewBindings.findChildViewById(rootView, id);
      if (beautifyPanel == null) {
        break missingId;
      }

      id = R.id.bgSubIndicator;
      View bgSubIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bgSubIndicator == null) {
        break missingId;
      }

      id = R.id.borderSubPanel;
      LinearLayout borderSubPanel = ViewBindings.findChildViewById(rootView, id);
      if (borderSubPanel == null) {
        break missingId;
      }

      id = R.id.bottomTabBar;
      LinearLayout bottomTabBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabBar == null) {
        break missingId;
      }

      id = R.id.btnMirror;
      LinearLayout btnMirror = ViewBindings.findChildViewById(rootView, id);
      if (btnMirror == null) {
        break missingId;
      }

      id = R.id.btnReplace;
      LinearLayout btnReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.btnRotate;
      LinearLayout btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
        break missingId;
      }

      id = R.id.canvasView;
      CollageCanvasView canvasView = ViewBindings.findChildViewById(rootView, id);
      if (canvasView == null) {
        break missingId;
      }

      id = R.id.colorList;
      RecyclerView colorList = ViewBindings.findChildViewById(rootView, id);
      if (colorList == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.cornerSlider;
      SeekBar cornerSlider = ViewBindings.findChildViewById(rootView, id);
      if (cornerSlider == null) {
        break missingId;
      }

      id = R.id.filterList;
      RecyclerView filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.gridCountList;
      RecyclerView gridCountList = ViewBindings.findChildViewById(rootView, id);
      if (gridCountList == null) {
        break missingId;
      }

      id = R.id.layoutList;
      RecyclerView layoutList = ViewBindings.findChildViewById(rootView, id);
      if (layoutList == null) {
        break missingId;
      }

      id = R.id.layoutPanel;
      LinearLayout layoutPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.marginSlider;
      SeekBar marginSlider = ViewBindings.findChildViewById(rootView, id);
      if (marginSlider == null) {
        break missingId;
      }

      id = R.id.middleBg;
      View middleBg = ViewBindings.findChildViewById(rootView, id);
      if (middleBg == null) {
        break missingId;
      }

      id = R.id.patternList;
      RecyclerView patternList = ViewBindings.findChildViewById(rootView, id);
      if (patternList == null) {
        break missingId;
      }

      id = R.id.patternSubPanel;
      LinearLayout patternSubPanel = ViewBindings.findChildViewById(rootView, id);
      if (patternSubPanel == null) {
        break missingId;
      }

      id = R.id.spacingSlider;
      SeekBar spacingSlider = ViewBindings.findChildViewById(rootView, id);
      if (spacingSlider == null) {
        break missingId;
      }

      id = R.id.tabBackground;
      TextView tabBackground = ViewBindings.findChildViewById(rootView, id);
      if (tabBackground == null) {
        break missingId;
      }

      id = R.id.tabBeautify;
      TextView tabBeautify = ViewBindings.findChildViewById(rootView, id);
      if (tabBeautify == null) {
        break missingId;
      }

      id = R.id.tabBorder;
      TextView tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TextView tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabPattern;
      TextView tabPattern = ViewBindings.findChildViewById(rootView, id);
      if (tabPattern == null) {
        break missingId;
      }

      id = R.id.titleView;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The title view is found like the others and then wrapped. A failure inside that nested
      // bind propagates from here, before any of the remaining lookups run.
      StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

      id = R.id.tvCornerPercent;
      TextView tvCornerPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvCornerPercent == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvMarginPercent;
      TextView tvMarginPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvMarginPercent == null) {
        break missingId;
      }

      id = R.id.tvSpacingPercent;
      TextView tvSpacingPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSpacingPercent == null) {
        break missingId;
      }

      // This is reached only when every lookup above returned a view, so all the arguments are
      // non-null.
      return new ActivityCollageEditorBinding((ConstraintLayout) rootView, backgroundPanel,
          beautifyPanel, bgSubIndicator, borderSubPanel, bottomTabBar, btnMirror, btnReplace,
          btnRotate, canvasView, colorList, contentContainer, cornerSlider, filterList,
          gridCountList, layoutList, layoutPanel, marginSlider, middleBg, patternList,
          patternSubPanel, spacingSlider, tabBackground, tabBeautify, tabBorder, tabLayout,
          tabPattern, binding_titleView, tvCornerPercent, tvHint, tvMarginPercent,
          tvSpacingPercent);
    }
    // At this point id holds the id that broke out of the block, and getResourceName turns it into
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported by throwing rather than by returning null, which keeps the @NonNull
    // return contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
