/*
 * Binds the views of the activity_test layout to typed fields so callers can reach its buttons,
 * text view and root without looking them up by id. Callers either call an inflate overload, which
 * inflates the layout and then delegates to bind, or call bind directly on an already inflated
 * root. bind resolves every child by resource id before creating an instance, so an object only
 * exists when all fields are filled. The fields are final and are set once through the private
 * constructor. The root view is stored twice, as rootView and as main.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so generic code can get the root view through getRoot without knowing the
 * concrete field set.
 */
public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAbortTransfer;

  @NonNull
  public final Button btnBatchDeleteResources;

  @NonNull
  public final Button btnClearData;

  @NonNull
  public final Button btnDeleteAllPhotos;

  @NonNull
  public final Button btnDeleteAllVideos;

  @NonNull
  public final Button btnGetAllPhotoNames;

  @NonNull
  public final Button btnGetAllVideoNames;

  @NonNull
  public final Button btnGetBasicInfo;

  @NonNull
  public final Button btnGetCameraStatus;

  @NonNull
  public final Button btnGetCurrentMedia;

  @NonNull
  public final Button btnGetFilterList;

  @NonNull
  public final Button btnGetFrameList;

  @NonNull
  public final Button btnGetPrinterStatus;

  @NonNull
  public final Button btnGetSingleFilter;

  @NonNull
  public final Button btnGetSingleFrame;

  @NonNull
  public final Button btnGetSinglePhoto;

  @NonNull
  public final Button btnGetSingleVideo;

  @NonNull
  public final Button btnGetThumbnail;

  @NonNull
  public final Button btnGetVideoThumbnail;

  @NonNull
  public final Button btnPrintPhoto;

  @NonNull
  public final Button btnReplaceFilter;

  @NonNull
  public final Button btnReplaceFrame;

  @NonNull
  public final Button btnSetRtspStreamEnabled;

  @NonNull
  public final Button btnSetWifiPassword;

  @NonNull
  public final Button btnSyncCurrentTime;

  @NonNull
  public final Button btnTakePhoto;

  /**
   * Not found by id like the other fields but taken from the root itself by a cast in bind, so it
   * is always identical to rootView.
   */
  @NonNull
  public final ConstraintLayout main;

  /**
   * The only TextView field; it is resolved after the root cast and is the last lookup before
   * construction.
   */
  @NonNull
  public final TextView tvData;

  /**
   * Private, so instances come only from bind, which passes a constructor argument only after its
   * lookup returned non-null.
   */
  private ActivityTestBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAbortTransfer,
      @NonNull Button btnBatchDeleteResources, @NonNull Button btnClearData,
      @NonNull Button btnDeleteAllPhotos, @NonNull Button btnDeleteAllVideos,
      @NonNull Button btnGetAllPhotoNames, @NonNull Button btnGetAllVideoNames,
      @NonNull Button btnGetBasicInfo, @NonNull Button btnGetCameraStatus,
      @NonNull Button btnGetCurrentMedia, @NonNull Button btnGetFilterList,
      @NonNull Button btnGetFrameList, @NonNull Button btnGetPrinterStatus,
      @NonNull Button btnGetSingleFilter, @NonNull Button btnGetSingleFrame,
      @NonNull Button btnGetSinglePhoto, @NonNull Button btnGetSingleVideo,
      @NonNull Button btnGetThumbnail, @NonNull Button btnGetVideoThumbnail,
      @NonNull Button btnPrintPhoto, @NonNull Button btnReplaceFilter,
      @NonNull Button btnReplaceFrame, @NonNull Button btnSetRtspStreamEnabled,
      @NonNull Button btnSetWifiPassword, @NonNull Button btnSyncCurrentTime,
      @NonNull Button btnTakePhoto, @NonNull ConstraintLayout main, @NonNull TextView tvData) {
    this.rootView = rootView;
    this.btnAbortTransfer = btnAbortTransfer;
    this.btnBatchDeleteResources = btnBatchDeleteResources;
    this.btnClearData = btnClearData;
    this.btnDeleteAllPhotos = btnDeleteAllPhotos;
    this.btnDeleteAllVideos = btnDeleteAllVideos;
    this.btnGetAllPhotoNames = btnGetAllPhotoNames;
    this.btnGetAllVideoNames = btnGetAllVideoNames;
    this.btnGetBasicInfo = btnGetBasicInfo;
    this.btnGetCameraStatus = btnGetCameraStatus;
    this.btnGetCurrentMedia = btnGetCurrentMedia;
    this.btnGetFilterList = btnGetFilterList;
    this.btnGetFrameList = btnGetFrameList;
    this.btnGetPrinterStatus = btnGetPrinterStatus;
    this.btnGetSingleFilter = btnGetSingleFilter;
    this.btnGetSingleFrame = btnGetSingleFrame;
    this.btnGetSinglePhoto = btnGetSinglePhoto;
    this.btnGetSingleVideo = btnGetSingleVideo;
    this.btnGetThumbnail = btnGetThumbnail;
    this.btnGetVideoThumbnail = btnGetVideoThumbnail;
    this.btnPrintPhoto = btnPrintPhoto;
    this.btnReplaceFilter = btnReplaceFilter;
    this.btnReplaceFrame = btnReplaceFrame;
    this.btnSetRtspStreamEnabled = btnSetRtspStreamEnabled;
    this.btnSetWifiPassword = btnSetWifiPassword;
    this.btnSyncCurrentTime = btnSyncCurrentTime;
    this.btnTakePhoto = btnTakePhoto;
    this.main = main;
    this.tvData = tvData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout root held in rootView; callers hand it to the activity or a parent
    // container, while the other fields point to its descendants.
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must place the returned root itself,
    // for example by setting it as the activity content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching, so the inflater returns the
    // inflated root rather than the parent. Passing parent still lets the inflater create layout
    // params for the root from the parent's type.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly; with the one-argument overload this branch is never taken.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so a failed lookup in bind throws after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the expected ids, not only on views from the inflate
   * overloads. The root must be a ConstraintLayout, because it is cast to one.
   */
  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw below. Since id is assigned before every lookup, it still holds the id that
    // failed. For example, if btnClearData is absent, the first two lookups succeed, id is set to
    // R.id.btnClearData, the lookup returns null, and the message names that resource.
    missingId:
    {
      id = R.id.btnAbortTransfer;
      // findChildViewById returns null when no matching view is found under the root; that null is
      // the signal every following check relies on.
      Button btnAbortTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnAbortTransfer == null) {
        break missingId;
      }

      id = R.id.btnBatchDeleteResources;
      Button btnBatchDeleteResources = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchDeleteResources == null) {
        break missingId;
      }

      id = R.id.btnClearData;
      Button btnClearData = ViewBindings.findChildViewById(rootView, id);
      if (btnClearData == null) {
        break missingId;
      }

      id = R.id.btnDeleteAllPhotos;
      Button btnDeleteAllPhotos = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAllPhotos == null) {
        break missingId;
      }

      id = R.id.btnDeleteAllVideos;
      Button btnDeleteAllVideos = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAllVideos == null) {
        break missingId;
      }

      id = R.id.btnGetAllPhotoNames;
      Button btnGetAllPhotoNames = ViewBindings.findChildViewById(rootView, id);
      if (btnGetAllPhotoNames == null) {
        break missingId;
      }

      id = R.id.btnGetAllVideoNames;
      Button btnGetAllVideoNames = ViewBindings.findChildViewById(rootView, id);
      if (btnGetAllVideoNames == null) {
        break missingId;
      }

      id = R.id.btnGetBasicInfo;
      Button btnGetBasicInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnGetBasicInfo == null) {
        break missingId;
      }

      id = R.id.btnGetCameraStatus;
      Button btnGetCameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCameraStatus == null) {
        break missingId;
      }

      id = R.id.btnGetCurrentMedia;
      Button btnGetCurrentMedia = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCurrentMedia == null) {
        break missingId;
      }

      id = R.id.btnGetFilterList;
      Button btnGetFilterList = ViewBindings.findChildViewById(rootView, id);
      if (btnGetFilterList == null) {
        break missingId;
      }

      id = R.id.btnGetFrameList;
      Button btnGetFrameList = ViewBindings.findChildViewById(rootView, id);
      if (btnGetFrameList == null) {
        break missingId;
      }

      id = R.id.btnGetPrinterStatus;
      Button btnGetPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnGetPrinterStatus == null) {
        break missingId;
      }

      id = R.id.btnGetSingleFilter;
      Button btnGetSingleFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnGetSingleFilter == null) {
        break missingId;
      }

      id = R.id.btnGetSingleFrame;
      Button btnGetSingleFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnGetSingleFrame == null) {
        break missingId;
      }

      id = R.id.btnGetSinglePhoto;
      Button btnGetSinglePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnGetSinglePhoto == null) {
        break missingId;
      }

      id = R.id.btnGetSingleVideo;
      Button btnGetSingleVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnGetSingleVideo == null) {
        break missingId;
      }

      id = R.id.btnGetThumbnail;
      Button btnGetThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (btnGetThumbnail == null) {
        break missingId;
      }

      id = R.id.btnGetVideoThumbnail;
      Button btnGetVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (btnGetVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.btnPrintPhoto;
      Button btnPrintPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintPhoto == null) {
        break missingId;
      }

      id = R.id.btnReplaceFilter;
      Button btnReplaceFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnReplaceFilter == null) {
        break missingId;
      }

      id = R.id.btnReplaceFrame;
      Button btnReplaceFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnReplaceFrame == null) {
        break missingId;
      }

      id = R.id.btnSetRtspStreamEnabled;
      Button btnSetRtspStreamEnabled = ViewBindings.findChildViewById(rootView, id);
      if (btnSetRtspStreamEnabled == null) {
        break missingId;
      }

      id = R.id.btnSetWifiPassword;
      Button btnSetWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnSetWifiPassword == null) {
        break missingId;
      }

      id = R.id.btnSyncCurrentTime;
      Button btnSyncCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncCurrentTime == null) {
        break missingId;
      }

      id = R.id.btnTakePhoto;
      Button btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      // The root is cast, not searched by id. A root of another type throws ClassCastException
      // here instead of the missing-view exception, and that happens before tvData is looked up.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // Reached only after all button lookups and the root cast have succeeded; a missing tvData
      // is reported the same way as a missing button.
      id = R.id.tvData;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      // The root is passed twice, cast once more for rootView and already cast as main, which is
      // why both fields refer to one object.
      return new ActivityTestBinding((ConstraintLayout) rootView, btnAbortTransfer,
          btnBatchDeleteResources, btnClearData, btnDeleteAllPhotos, btnDeleteAllVideos,
          btnGetAllPhotoNames, btnGetAllVideoNames, btnGetBasicInfo, btnGetCameraStatus,
          btnGetCurrentMedia, btnGetFilterList, btnGetFrameList, btnGetPrinterStatus,
          btnGetSingleFilter, btnGetSingleFrame, btnGetSinglePhoto, btnGetSingleVideo,
          btnGetThumbnail, btnGetVideoThumbnail, btnPrintPhoto, btnReplaceFilter, btnReplaceFrame,
          btnSetRtspStreamEnabled, btnSetWifiPassword, btnSyncCurrentTime, btnTakePhoto, main,
          tvData);
    }
    // Only reached by a break, so id is always the id of the view that was not found.
    // getResourceName turns the integer into its readable package:type/entry name for the message.
    // It can itself throw if the id does not resolve in the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The lookup stops at the first missing view, so only that one is reported even if several are
    // absent; no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
