/*
 * Binds the activity_thermal_print_preview layout to typed fields, including a nested
 * StandardTitleLayoutBinding for the title section. inflate builds the tree and hands its root to
 * bind. bind walks the ids in a fixed order and wraps the titleView child in its own binding. It
 * then either constructs the object or throws with the first id that was missing. The root view is
 * exposed twice, through getRoot and through the main field.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityThermalPrintPreviewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout bottomActions;

  public final TextView btnConnectNow;

  public final LinearLayout btnPrecisionSelector;

  public final TextView btnPrint;

  public final LinearLayout connectShowLayout;

  public final LinearLayout disconnectShowLayout;

  public final EditText editPrintNumber;

  public final ImageView imgPrecisionArrow;

  /**
   * The same object as rootView: bind assigns the root itself here rather than searching for it.
   */
  public final ConstraintLayout main;

  public final FrameLayout precisionSelectorContainer;

  public final LinearLayout printNumLayout;

  public final RecyclerView rvPreviewImages;

  public final LinearLayout summaryView;

  /**
   * Holds a binding object built from the view with id titleView rather than that view itself, so
   * the title's own views are reached through this nested binding.
   */
  public final StandardTitleLayoutBinding titleView;

  public final ConstraintLayout topView;

  public final TextView tvConnectedText;

  public final TextView tvEstTime;

  public final TextView tvPaperLength;

  public final TextView tvPrecisionLabel;

  /**
   * Only bind calls this constructor, so every field is non-null. Neighbouring parameters of the
   * same type, such as the LinearLayouts and the trailing TextViews, must stay in the order bind
   * passes them.
   */
  private ActivityThermalPrintPreviewBinding(ConstraintLayout rootView,
      ConstraintLayout bottomActions, TextView btnConnectNow, LinearLayout btnPrecisionSelector,
      TextView btnPrint, LinearLayout connectShowLayout, LinearLayout disconnectShowLayout,
      EditText editPrintNumber, ImageView imgPrecisionArrow, ConstraintLayout main,
      FrameLayout precisionSelectorContainer, LinearLayout printNumLayout,
      RecyclerView rvPreviewImages, LinearLayout summaryView, StandardTitleLayoutBinding titleView,
      ConstraintLayout topView, TextView tvConnectedText, TextView tvEstTime, TextView tvPaperLength,
      TextView tvPrecisionLabel) {
    this.rootView = rootView;
    this.bottomActions = bottomActions;
    this.btnConnectNow = btnConnectNow;
    this.btnPrecisionSelector = btnPrecisionSelector;
    this.btnPrint = btnPrint;
    this.connectShowLayout = connectShowLayout;
    this.disconnectShowLayout = disconnectShowLayout;
    this.editPrintNumber = editPrintNumber;
    this.imgPrecisionArrow = imgPrecisionArrow;
    this.main = main;
    this.precisionSelectorContainer = precisionSelectorContainer;
    this.printNumLayout = printNumLayout;
    this.rvPreviewImages = rvPreviewImages;
    this.summaryView = summaryView;
    this.titleView = titleView;
    this.topView = topView;
    this.tvConnectedText = tvConnectedText;
    this.tvEstTime = tvEstTime;
    this.tvPaperLength = tvPaperLength;
    this.tvPrecisionLabel = tvPrecisionLabel;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityThermalPrintPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only for layout parameters; attaching is done by addView.
   * addView needs a non-null parent when attachToParent is true, and it runs before bind, so a
   * missing view throws after the root is already inside parent.
   */
  public static ActivityThermalPrintPreviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_thermal_print_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only descendants of rootView, and id tracks the last id tried so the throw can name
   * it. For example, if tvEstTime and tvPaperLength are both absent, only tvEstTime is reported.
   */
  public static ActivityThermalPrintPreviewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bottomActions;
      ConstraintLayout bottomActions = ViewBindings.findChildViewById(rootView, id);
      if (bottomActions == null) {
        break missingId;
      }

      id = R.id.btnConnectNow;
      TextView btnConnectNow = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectNow == null) {
        break missingId;
      }

      id = R.id.btnPrecisionSelector;
      LinearLayout btnPrecisionSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnPrecisionSelector == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      TextView btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.connectShowLayout;
      LinearLayout connectShowLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectShowLayout == null) {
        break missingId;
      }

      id = R.id.disconnectShowLayout;
      LinearLayout disconnectShowLayout = ViewBindings.findChildViewById(rootView, id);
      if (disconnectShowLayout == null) {
        break missingId;
      }

      id = R.id.editPrintNumber;
      EditText editPrintNumber = ViewBindings.findChildViewById(rootView, id);
      if (editPrintNumber == null) {
        break missingId;
      }

      id = R.id.imgPrecisionArrow;
      ImageView imgPrecisionArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgPrecisionArrow == null) {
        break missingId;
      }

      // main is the root itself, which findChildViewById would skip, so it is taken by a cast. A
      // root that is not a ConstraintLayout throws ClassCastException here, before
      // precisionSelectorContainer and the later ids are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.precisionSelectorContainer;
      FrameLayout precisionSelectorContainer = ViewBindings.findChildViewById(rootView, id);
      if (precisionSelectorContainer == null) {
        break missingId;
      }

      id = R.id.printNumLayout;
      LinearLayout printNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (printNumLayout == null) {
        break missingId;
      }

      id = R.id.rvPreviewImages;
      RecyclerView rvPreviewImages = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviewImages == null) {
        break missingId;
      }

      id = R.id.summaryView;
      LinearLayout summaryView = ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }

      id = R.id.titleView;
      // Kept as a plain View because only its binding is stored; a missing title breaks out like
      // any other view.
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // Builds the nested binding with the included view as its root. This call sits outside the
      // missing-id check, so any exception it raises propagates as is, before topView and the
      // later ids are looked up.
      StandardTitleLayoutBinding titleViewBinding = StandardTitleLayoutBinding.bind(titleView);

      id = R.id.topView;
      ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvConnectedText;
      TextView tvConnectedText = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedText == null) {
        break missingId;
      }

      id = R.id.tvEstTime;
      TextView tvEstTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEstTime == null) {
        break missingId;
      }

      id = R.id.tvPaperLength;
      TextView tvPaperLength = ViewBindings.findChildViewById(rootView, id);
      if (tvPaperLength == null) {
        break missingId;
      }

      id = R.id.tvPrecisionLabel;
      TextView tvPrecisionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecisionLabel == null) {
        break missingId;
      }

      // Passes the cast root twice, once as rootView and once as main (the same object), and
      // passes titleViewBinding in place of the raw title view.
      return new ActivityThermalPrintPreviewBinding((ConstraintLayout) rootView, bottomActions,
          btnConnectNow, btnPrecisionSelector, btnPrint, connectShowLayout, disconnectShowLayout,
          editPrintNumber, imgPrecisionArrow, main, precisionSelectorContainer, printNumLayout,
          rvPreviewImages, summaryView, titleViewBinding, topView, tvConnectedText, tvEstTime,
          tvPaperLength, tvPrecisionLabel);
    }
    // Converts the id that failed into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
