/*
 * Holds typed references to the views of the activity_test_ble layout, so callers reach them as
 * fields instead of by looking each one up by id. An instance comes from one of the inflate
 * methods, which build the view tree and pass its root to bind, or from calling bind directly on a
 * root that is already inflated. bind resolves 38 required descendants in a fixed order. It either
 * builds the object with all of them or throws an exception that names the first id it could not
 * find. The instance only keeps references; it stores no view state and registers no listeners.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The constructor is
 * private and only bind calls it, after every lookup has returned non-null, so each public field
 * refers to a view found under the root.
 */
public final class ActivityTestBleBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts its argument to NestedScrollView only after all child
   * lookups have succeeded, so a root of another type fails with ClassCastException at that last
   * step.
   */
  private final NestedScrollView rootView;

  public final LinearLayout btnContainer;

  public final Button btnDisconnect;

  public final Button btnGetInfo;

  public final Button btnGetStatus;

  public final Button btnLoadRawTxt;

  public final Button btnOtaTest;

  public final Button btnPickImage;

  public final Button btnRequestMaxMtu;

  public final Button btnScanConnect;

  public final Button btnSetMtu;

  public final Button btnSetParam;

  public final Button btnSharePackedTxt;

  public final Button btnSplitDemo;

  public final Button btnTestPrint;

  public final EditText etMtuValue;

  public final EditText etPaperLength;

  public final ImageView ivPreview;

  public final LinearLayout main;

  public final RadioButton rb16;

  public final RadioButton rb2;

  public final RadioButton rb4;

  public final RadioButton rbGrayscale;

  public final RadioButton rbLabel;

  public final RadioButton rbPhotoFrame;

  public final RadioButton rbPrintSourceImage;

  public final RadioButton rbPrintSourceTxt;

  public final RadioGroup rgGrayLevel;

  public final RadioGroup rgPaperType;

  public final RadioGroup rgPrintSource;

  public final ScrollView scrollViewLog;

  /**
   * Declared as FrameLayout to match the lookup in bind, so only FrameLayout members can be
   * reached through this field.
   */
  public final FrameLayout scrollViewPreview;

  public final SwitchCompat switchNeedEqualize;

  public final SwitchCompat switchShowPacketHeader;

  public final TextView testTitle;

  public final TextView tvCurrentMtu;

  public final TextView tvLog;

  public final TextView tvLogHeader;

  public final TextView tvPreviewHeader;

  /**
   * Stores the arguments without checking them, so the non-null guarantee rests entirely on bind.
   * Thirteen consecutive Button parameters share a type and would still compile if two were
   * swapped, so bind's argument order must keep matching this parameter order.
   */
  private ActivityTestBleBinding(NestedScrollView rootView, LinearLayout btnContainer,
      Button btnDisconnect, Button btnGetInfo, Button btnGetStatus, Button btnLoadRawTxt,
      Button btnOtaTest, Button btnPickImage, Button btnRequestMaxMtu, Button btnScanConnect,
      Button btnSetMtu, Button btnSetParam, Button btnSharePackedTxt, Button btnSplitDemo,
      Button btnTestPrint, EditText etMtuValue, EditText etPaperLength, ImageView ivPreview,
      LinearLayout main, RadioButton rb16, RadioButton rb2, RadioButton rb4, RadioButton rbGrayscale,
      RadioButton rbLabel, RadioButton rbPhotoFrame, RadioButton rbPrintSourceImage,
      RadioButton rbPrintSourceTxt, RadioGroup rgGrayLevel, RadioGroup rgPaperType,
      RadioGroup rgPrintSource, ScrollView scrollViewLog, FrameLayout scrollViewPreview,
      SwitchCompat switchNeedEqualize, SwitchCompat switchShowPacketHeader, TextView testTitle,
      TextView tvCurrentMtu, TextView tvLog, TextView tvLogHeader, TextView tvPreviewHeader) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.btnDisconnect = btnDisconnect;
    this.btnGetInfo = btnGetInfo;
    this.btnGetStatus = btnGetStatus;
    this.btnLoadRawTxt = btnLoadRawTxt;
    this.btnOtaTest = btnOtaTest;
    this.btnPickImage = btnPickImage;
    this.btnRequestMaxMtu = btnRequestMaxMtu;
    this.btnScanConnect = btnScanConnect;
    this.btnSetMtu = btnSetMtu;
    this.btnSetParam = btnSetParam;
    this.btnSharePackedTxt = btnSharePackedTxt;
    this.btnSplitDemo = btnSplitDemo;
    this.btnTestPrint = btnTestPrint;
    this.etMtuValue = etMtuValue;
    this.etPaperLength = etPaperLength;
    this.ivPreview = ivPreview;
    this.main = main;
    this.rb16 = rb16;
    this.rb2 = rb2;
    this.rb4 = rb4;
    this.rbGrayscale = rbGrayscale;
    this.rbLabel = rbLabel;
    this.rbPhotoFrame = rbPhotoFrame;
    this.rbPrintSourceImage = rbPrintSourceImage;
    this.rbPrintSourceTxt = rbPrintSourceTxt;
    this.rgGrayLevel = rgGrayLevel;
    this.rgPaperType = rgPaperType;
    this.rgPrintSource = rgPrintSource;
    this.scrollViewLog = scrollViewLog;
    this.scrollViewPreview = scrollViewPreview;
    this.switchNeedEqualize = switchNeedEqualize;
    this.switchShowPacketHeader = switchShowPacketHeader;
    this.testTitle = testTitle;
    this.tvCurrentMtu = tvCurrentMtu;
    this.tvLog = tvLog;
    this.tvLogHeader = tvLogHeader;
    this.tvPreviewHeader = tvPreviewHeader;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The layout parameters declared on the root in XML are then not
   * resolved against any container, and the caller must place the returned root itself.
   */
  public static ActivityTestBleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and then attaches by hand. Passing parent still lets
   * the inflater build layout parameters for that parent. When attachToParent is true, parent must
   * not be null, or addView throws NullPointerException.
   */
  public static ActivityTestBleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test_ble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing view throws only once the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Looks up each required view beneath rootView with ViewBindings.findChildViewById, which
   * searches descendants but skips rootView itself. The method either returns a fully populated
   * binding or throws; it never returns null.
   */
  public static ActivityTestBleBinding bind(View rootView) {
    // Always holds the most recent id tried, so after a break it is exactly the id whose lookup
    // returned null.
    int id;
    // The labeled block is the single failure exit: any null result breaks out to the throw below
    // and skips the constructor call.
    missingId: {
      // Lookups run in field order, from btnContainer to tvPreviewHeader, and stop at the first
      // miss. For example, if both btnGetInfo and tvLog are absent, the exception names only
      // btnGetInfo.
      id = R.id.btnContainer;
      // findChildViewById is generic, so the cast to LinearLayout happens at this assignment. A
      // view with the right id but an incompatible class throws ClassCastException here instead of
      // taking the missing-id path.
      LinearLayout btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      Button btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btnGetInfo;
      Button btnGetInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnGetInfo == null) {
        break missingId;
      }

      id = R.id.btnGetStatus;
      Button btnGetStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnGetStatus == null) {
        break missingId;
      }

      id = R.id.btnLoadRawTxt;
      Button btnLoadRawTxt = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadRawTxt == null) {
        break missingId;
      }

      id = R.id.btnOtaTest;
      Button btnOtaTest = ViewBindings.findChildViewById(rootView, id);
      if (btnOtaTest == null) {
        break missingId;
      }

      id = R.id.btnPickImage;
      Button btnPickImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPickImage == null) {
        break missingId;
      }

      id = R.id.btnRequestMaxMtu;
      Button btnRequestMaxMtu = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestMaxMtu == null) {
        break missingId;
      }

      id = R.id.btnScanConnect;
      Button btnScanConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnScanConnect == null) {
        break missingId;
      }

      id = R.id.btnSetMtu;
      Button btnSetMtu = ViewBindings.findChildViewById(rootView, id);
      if (btnSetMtu == null) {
        break missingId;
      }

      id = R.id.btnSetParam;
      Button btnSetParam = ViewBindings.findChildViewById(rootView, id);
      if (btnSetParam == null) {
        break missingId;
      }

      id = R.id.btnSharePackedTxt;
      Button btnSharePackedTxt = ViewBindings.findChildViewById(rootView, id);
      if (btnSharePackedTxt == null) {
        break missingId;
      }

      id = R.id.btnSplitDemo;
      Button btnSplitDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitDemo == null) {
        break missingId;
      }

      id = R.id.btnTestPrint;
      Button btnTestPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnTestPrint == null) {
        break missingId;
      }

      id = R.id.etMtuValue;
      EditText etMtuValue = ViewBindings.findChildViewById(rootView, id);
      if (etMtuValue == null) {
        break missingId;
      }

      id = R.id.etPaperLength;
      EditText etPaperLength = ViewBindings.findChildViewById(rootView, id);
      if (etPaperLength == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      // Looked up as a descendant, so the view with id main must sit below the NestedScrollView.
      // If the root itself carried this id, the search would skip it and bind would report main as
      // missing.
      id = R.id.main;
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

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

      id = R.id.rbPrintSourceImage;
      RadioButton rbPrintSourceImage = ViewBindings.findChildViewById(rootView, id);
      if (rbPrintSourceImage == null) {
        break missingId;
      }

      id = R.id.rbPrintSourceTxt;
      RadioButton rbPrintSourceTxt = ViewBindings.findChildViewById(rootView, id);
      if (rbPrintSourceTxt == null) {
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

      id = R.id.rgPrintSource;
      RadioGroup rgPrintSource = ViewBindings.findChildViewById(rootView, id);
      if (rgPrintSource == null) {
        break missingId;
      }

      id = R.id.scrollViewLog;
      ScrollView scrollViewLog = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewLog == null) {
        break missingId;
      }

      // The view under this id must be a FrameLayout or a subclass of it; any other class fails
      // the cast at this assignment.
      id = R.id.scrollViewPreview;
      FrameLayout scrollViewPreview = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewPreview == null) {
        break missingId;
      }

      id = R.id.switchNeedEqualize;
      SwitchCompat switchNeedEqualize = ViewBindings.findChildViewById(rootView, id);
      if (switchNeedEqualize == null) {
        break missingId;
      }

      id = R.id.switchShowPacketHeader;
      SwitchCompat switchShowPacketHeader = ViewBindings.findChildViewById(rootView, id);
      if (switchShowPacketHeader == null) {
        break missingId;
      }

      id = R.id.testTitle;
      TextView testTitle = ViewBindings.findChildViewById(rootView, id);
      if (testTitle == null) {
        break missingId;
      }

      id = R.id.tvCurrentMtu;
      TextView tvCurrentMtu = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentMtu == null) {
        break missingId;
      }

      id = R.id.tvLog;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      id = R.id.tvLogHeader;
      TextView tvLogHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvLogHeader == null) {
        break missingId;
      }

      id = R.id.tvPreviewHeader;
      TextView tvPreviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewHeader == null) {
        break missingId;
      }

      // Reached only when all 38 lookups found a view. The root cast happens here, last, and each
      // local variable is passed in the same order as the constructor's parameters.
      return new ActivityTestBleBinding((NestedScrollView) rootView, btnContainer, btnDisconnect,
          btnGetInfo, btnGetStatus, btnLoadRawTxt, btnOtaTest, btnPickImage, btnRequestMaxMtu,
          btnScanConnect, btnSetMtu, btnSetParam, btnSharePackedTxt, btnSplitDemo, btnTestPrint,
          etMtuValue, etPaperLength, ivPreview, main, rb16, rb2, rb4, rbGrayscale, rbLabel,
          rbPhotoFrame, rbPrintSourceImage, rbPrintSourceTxt, rgGrayLevel, rgPaperType, rgPrintSource,
          scrollViewLog, scrollViewPreview, switchNeedEqualize, switchShowPacketHeader, testTitle,
          tvCurrentMtu, tvLog, tvLogHeader, tvPreviewHeader);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable. It throws Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning means callers never receive a partly bound object. The message
    // reads, for example, "Missing required view with ID: " followed by a name ending in
    // id/btnGetInfo.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
