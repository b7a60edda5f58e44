/*
 * Binds the activity_image_split_demo layout, whose root is a NestedScrollView rather than a
 * ConstraintLayout. It exposes twenty-three child views: five buttons, a split-count EditText, two
 * image views, a LinearLayout for gray previews, two RadioGroups and six RadioButtons, a
 * SwitchCompat, a ScrollView and four TextViews. inflate hands the new tree to bind, which looks
 * up every ID in order and throws with the first missing ID's name. When all are found, the
 * private constructor stores them.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityImageSplitDemoBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnPickImage;

  @NonNull
  public final Button btnPrintAll;

  @NonNull
  public final Button btnReduce;

  @NonNull
  public final Button btnSplitAndProcess;

  @NonNull
  public final EditText etSplitCount;

  @NonNull
  public final ImageView ivOriginal;

  @NonNull
  public final ImageView ivSplitResult;

  @NonNull
  public final LinearLayout llGrayPreviews;

  @NonNull
  public final RadioButton rb16;

  @NonNull
  public final RadioButton rb2;

  @NonNull
  public final RadioButton rb4;

  @NonNull
  public final RadioButton rbGrayscale;

  @NonNull
  public final RadioButton rbLabel;

  @NonNull
  public final RadioButton rbPhotoFrame;

  @NonNull
  public final RadioGroup rgGrayLevel;

  @NonNull
  public final RadioGroup rgPaperType;

  @NonNull
  public final ScrollView scrollViewLog;

  @NonNull
  public final SwitchCompat switchNeedEqualize;

  @NonNull
  public final TextView tvGrayHeader;

  @NonNull
  public final TextView tvLog;

  @NonNull
  public final TextView tvOriginalHeader;

  @NonNull
  public final TextView tvSplitHeader;

  /**
   * Takes the root and the twenty-three views in alphabetical field order; bind must pass them in
   * exactly this order, since many parameters share a type and a swap would still compile.
   */
  private ActivityImageSplitDemoBinding(@NonNull NestedScrollView rootView, @NonNull Button btnAdd,
      @NonNull Button btnPickImage, @NonNull Button btnPrintAll, @NonNull Button btnReduce,
      @NonNull Button btnSplitAndProcess, @NonNull EditText etSplitCount,
      @NonNull ImageView ivOriginal, @NonNull ImageView ivSplitResult,
      @NonNull LinearLayout llGrayPreviews, @NonNull RadioButton rb16, @NonNull RadioButton rb2,
      @NonNull RadioButton rb4, @NonNull RadioButton rbGrayscale, @NonNull RadioButton rbLabel,
      @NonNull RadioButton rbPhotoFrame, @NonNull RadioGroup rgGrayLevel,
      @NonNull RadioGroup rgPaperType, @NonNull ScrollView scrollViewLog,
      @NonNull SwitchCompat switchNeedEqualize, @NonNull TextView tvGrayHeader,
      @NonNull TextView tvLog, @NonNull TextView tvOriginalHeader,
      @NonNull TextView tvSplitHeader) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnPickImage = btnPickImage;
    this.btnPrintAll = btnPrintAll;
    this.btnReduce = btnReduce;
    this.btnSplitAndProcess = btnSplitAndProcess;
    this.etSplitCount = etSplitCount;
    this.ivOriginal = ivOriginal;
    this.ivSplitResult = ivSplitResult;
    this.llGrayPreviews = llGrayPreviews;
    this.rb16 = rb16;
    this.rb2 = rb2;
    this.rb4 = rb4;
    this.rbGrayscale = rbGrayscale;
    this.rbLabel = rbLabel;
    this.rbPhotoFrame = rbPhotoFrame;
    this.rgGrayLevel = rgGrayLevel;
    this.rgPaperType = rgPaperType;
    this.scrollViewLog = scrollViewLog;
    this.switchNeedEqualize = switchNeedEqualize;
    this.tvGrayHeader = tvGrayHeader;
    this.tvLog = tvLog;
    this.tvOriginalHeader = tvOriginalHeader;
    this.tvSplitHeader = tvSplitHeader;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageSplitDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: null parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageSplitDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_split_demo, parent, false);
    // parent is dereferenced only on this branch, so it may be null when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageSplitDemoBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Twenty-three lookups in the same order as the constructor parameters; the first null exits
    // the block with id naming that view.
    missingId: {
      id = R.id.btnAdd;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnPickImage;
      Button btnPickImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPickImage == null) {
        break missingId;
      }

      id = R.id.btnPrintAll;
      Button btnPrintAll = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintAll == null) {
        break missingId;
      }

      id = R.id.btnReduce;
      Button btnReduce = ViewBindings.findChildViewById(rootView, id);
      if (btnReduce == null) {
        break missingId;
      }

      id = R.id.btnSplitAndProcess;
      Button btnSplitAndProcess = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitAndProcess == null) {
        break missingId;
      }

      id = R.id.etSplitCount;
      EditText etSplitCount = ViewBindings.findChildViewById(rootView, id);
      if (etSplitCount == null) {
        break missingId;
      }

      id = R.id.ivOriginal;
      ImageView ivOriginal = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginal == null) {
        break missingId;
      }

      id = R.id.ivSplitResult;
      ImageView ivSplitResult = ViewBindings.findChildViewById(rootView, id);
      if (ivSplitResult == null) {
        break missingId;
      }

      id = R.id.llGrayPreviews;
      LinearLayout llGrayPreviews = ViewBindings.findChildViewById(rootView, id);
      if (llGrayPreviews == null) {
        break missingId;
      }

      // Each typed lookup casts to the local's declared type, so if the view under R.id.rb16 were
      // not a RadioButton, this line would throw ClassCastException instead of taking the
      // missing-view path.
      id = R.id.rb16;
      RadioButton rb16 = ViewBindings.findChildViewById(rootView, id);
      if (rb16 == null) {
        break missingId;
      }

      id = R.id.rb2;
      RadioButton rb2 = ViewBindings.findChildViewById(rootView, id);
      if (rb2 == null) {
        break missingId;
      }

      id = R.id.rb4;
      RadioButton rb4 = ViewBindings.findChildViewById(rootView, id);
      if (rb4 == null) {
        break missingId;
      }

      id = R.id.rbGrayscale;
      RadioButton rbGrayscale = ViewBindings.findChildViewById(rootView, id);
      if (rbGrayscale == null) {
        break missingId;
      }

      id = R.id.rbLabel;
      RadioButton rbLabel = ViewBindings.findChildViewById(rootView, id);
      if (rbLabel == null) {
        break missingId;
      }

      id = R.id.rbPhotoFrame;
      RadioButton rbPhotoFrame = ViewBindings.findChildViewById(rootView, id);
      if (rbPhotoFrame == null) {
        break missingId;
      }

      id = R.id.rgGrayLevel;
      RadioGroup rgGrayLevel = ViewBindings.findChildViewById(rootView, id);
      if (rgGrayLevel == null) {
        break missingId;
      }

      id = R.id.rgPaperType;
      RadioGroup rgPaperType = ViewBindings.findChildViewById(rootView, id);
      if (rgPaperType == null) {
        break missingId;
      }

      id = R.id.scrollViewLog;
      ScrollView scrollViewLog = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewLog == null) {
        break missingId;
      }

      id = R.id.switchNeedEqualize;
      // Looked up as SwitchCompat, so the layout must use that class or a subclass for this ID,
      // not the platform Switch.
      SwitchCompat switchNeedEqualize = ViewBindings.findChildViewById(rootView, id);
      if (switchNeedEqualize == null) {
        break missingId;
      }

      id = R.id.tvGrayHeader;
      TextView tvGrayHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvGrayHeader == null) {
        break missingId;
      }

      id = R.id.tvLog;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      id = R.id.tvOriginalHeader;
      TextView tvOriginalHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalHeader == null) {
        break missingId;
      }

      id = R.id.tvSplitHeader;
      TextView tvSplitHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSplitHeader == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView; it runs only after all
      // twenty-three views were found.
      return new ActivityImageSplitDemoBinding((NestedScrollView) rootView, btnAdd, btnPickImage,
          btnPrintAll, btnReduce, btnSplitAndProcess, etSplitCount, ivOriginal, ivSplitResult,
          llGrayPreviews, rb16, rb2, rb4, rbGrayscale, rbLabel, rbPhotoFrame, rgGrayLevel,
          rgPaperType, scrollViewLog, switchNeedEqualize, tvGrayHeader, tvLog, tvOriginalHeader,
          tvSplitHeader);
    }
    // Example: with everything present except tvLog, id ends as R.id.tvLog and getResourceName
    // gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
