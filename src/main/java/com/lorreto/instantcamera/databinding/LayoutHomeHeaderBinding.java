/*
 * Holds typed references to the views of the layout_home_header layout, so callers reach them as
 * fields instead of through repeated lookups. Either inflate overload builds the view tree and
 * passes its root to bind. bind looks up every required child by id, stops at the first one it
 * cannot find, and only then calls the private constructor with all of them. Every field is final
 * and set once, so a binding stays tied to the one tree it was built from. Callers that already
 * have an inflated tree can call bind directly, but its root must be a LinearLayout or the cast in
 * bind fails.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.youth.banner.Banner;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutHomeHeaderBinding implements ViewBinding {
   /**
    * Top-level view of the bound tree. It is kept private and exposed only through getRoot, which
    * returns it with its concrete LinearLayout type.
    */
   @NonNull
   private final LinearLayout rootView;

   /**
    * Carousel widget from the com.youth.banner library. Like every public field below, it is never
    * null, because bind refuses to build the binding when any lookup returns null.
    */
   @NonNull
   public final Banner banner;

   @NonNull
   public final CardView bannerLayout;

   @NonNull
   public final ImageView batteryImg;

   @NonNull
   public final ConstraintLayout cameraConnectLayoutTop;

   @NonNull
   public final ConstraintLayout cameraFirstConnectLayout;

   @NonNull
   public final TextView connectBtn;

   @NonNull
   public final TextView connectCameraTipTv;

   @NonNull
   public final TextView connectDeviceNameTv;

   @NonNull
   public final ImageView connectImg;

   @NonNull
   public final LinearLayout deviceConnectLayout;

   @NonNull
   public final ConstraintLayout deviceDisConnectLayout;

   @NonNull
   public final ImageView disConnectImgDevice;

   @NonNull
   public final TextView disconnectDeviceNameTv;

   @NonNull
   public final ImageView enterImg1;

   @NonNull
   public final ImageView enterImgDevice;

   @NonNull
   public final ImageView imgNfc;

   @NonNull
   public final LinearLayout layoutLabelPaper;

   @NonNull
   public final LinearLayout layoutPhotoAlbum;

   @NonNull
   public final LinearLayout layoutPrint;

   @NonNull
   public final LinearLayout layoutRemoteControl;

   @NonNull
   public final LinearLayout layoutThermalCamera;

   @NonNull
   public final LinearLayout layoutThermalPrint;

   @NonNull
   public final ImageView nfcConnectBtn;

   @NonNull
   public final LinearLayout pldCameraFuncLayout;

   @NonNull
   public final LinearLayout printerCameraLayout;

   @NonNull
   public final LinearLayout printerCollageLayout;

   @NonNull
   public final LinearLayout printerFuncLayout;

   @NonNull
   public final LinearLayout printerIdPhotoLayout;

   @NonNull
   public final LinearLayout printerPrintLayout;

   @NonNull
   public final ImageView printingAnimatorImg;

   @NonNull
   public final LinearLayout printingLayout;

   @NonNull
   public final TextView printingNumTv;

   @NonNull
   public final ImageView rebindBtn;

   /**
    * Typed as plain View, so bind only checks that a view with this id exists under the root and
    * places no constraint on its concrete class.
    */
   @NonNull
   public final View rebindDivider;

   @NonNull
   public final LinearLayout thermalFuncLayout;

   /**
    * Private, so the only way to get an instance is through bind, which has already found every
    * argument. The arguments follow the same order as the lookups and the field declarations.
    */
   private LayoutHomeHeaderBinding(@NonNull LinearLayout rootView, @NonNull Banner banner,
       @NonNull CardView bannerLayout, @NonNull ImageView batteryImg,
       @NonNull ConstraintLayout cameraConnectLayoutTop,
       @NonNull ConstraintLayout cameraFirstConnectLayout, @NonNull TextView connectBtn,
       @NonNull TextView connectCameraTipTv, @NonNull TextView connectDeviceNameTv,
       @NonNull ImageView connectImg, @NonNull LinearLayout deviceConnectLayout,
       @NonNull ConstraintLayout deviceDisConnectLayout, @NonNull ImageView disConnectImgDevice,
       @NonNull TextView disconnectDeviceNameTv, @NonNull ImageView enterImg1,
       @NonNull ImageView enterImgDevice, @NonNull ImageView imgNfc,
       @NonNull LinearLayout layoutLabelPaper, @NonNull LinearLayout layoutPhotoAlbum,
       @NonNull LinearLayout layoutPrint, @NonNull LinearLayout layoutRemoteControl,
       @NonNull LinearLayout layoutThermalCamera, @NonNull LinearLayout layoutThermalPrint,
       @NonNull ImageView nfcConnectBtn, @NonNull LinearLayout pldCameraFuncLayout,
       @NonNull LinearLayout printerCameraLayout, @NonNull LinearLayout printerCollageLayout,
       @NonNull LinearLayout printerFuncLayout, @NonNull LinearLayout printerIdPhotoLayout,
       @NonNull LinearLayout printerPrintLayout, @NonNull ImageView printingAnimatorImg,
       @NonNull LinearLayout printingLayout, @NonNull TextView printingNumTv,
       @NonNull ImageView rebindBtn, @NonNull View rebindDivider,
       @NonNull LinearLayout thermalFuncLayout) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerLayout = bannerLayout;
    this.batteryImg = batteryImg;
    this.cameraConnectLayoutTop = cameraConnectLayoutTop;
    this.cameraFirstConnectLayout = cameraFirstConnectLayout;
    this.connectBtn = connectBtn;
    this.connectCameraTipTv = connectCameraTipTv;
    this.connectDeviceNameTv = connectDeviceNameTv;
    this.connectImg = connectImg;
    this.deviceConnectLayout = deviceConnectLayout;
    this.deviceDisConnectLayout = deviceDisConnectLayout;
    this.disConnectImgDevice = disConnectImgDevice;
    this.disconnectDeviceNameTv = disconnectDeviceNameTv;
    this.enterImg1 = enterImg1;
    this.enterImgDevice = enterImgDevice;
    this.imgNfc = imgNfc;
    this.layoutLabelPaper = layoutLabelPaper;
    this.layoutPhotoAlbum = layoutPhotoAlbum;
    this.layoutPrint = layoutPrint;
    this.layoutRemoteControl = layoutRemoteControl;
    this.layoutThermalCamera = layoutThermalCamera;
    this.layoutThermalPrint = layoutThermalPrint;
    this.nfcConnectBtn = nfcConnectBtn;
    this.pldCameraFuncLayout = pldCameraFuncLayout;
    this.printerCameraLayout = printerCameraLayout;
    this.printerCollageLayout = printerCollageLayout;
    this.printerFuncLayout = printerFuncLayout;
    this.printerIdPhotoLayout = printerIdPhotoLayout;
    this.printerPrintLayout = printerPrintLayout;
    this.printingAnimatorImg = printingAnimatorImg;
    this.printingLayout = printingLayout;
    this.printingNumTv = printingNumTv;
    this.rebindBtn = rebindBtn;
    this.rebindDivider = rebindDivider;
    this.thermalFuncLayout = thermalFuncLayout;
  }

  /**
   * Returns the same LinearLayout passed to the constructor on every call; the narrowed return
   * type spares callers a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree: no parent is given, so the root's own layout params are not resolved
   * against a container, and the caller must add it somewhere later.
   */
  @NonNull
  public static LayoutHomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it is used to build the root's layout params even if attachToParent is
   * false. When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static LayoutHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new root rather than the parent. With true,
    // inflate would return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.layout_home_header, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation yields the same view tree as attaching inside inflate,
      // while root keeps pointing at the inflated layout's own top view.
      parent.addView(root);
    }
    // Inflation and binding share one path, so a layout that lacks a required id fails here
    // exactly as a direct bind call would.
    return bind(root);
  }

  /**
   * Resolves each required child in a fixed order and either returns a complete binding or throws;
   * there is no partially filled result.
   */
  @NonNull
  public static LayoutHomeHeaderBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is declared outside the labeled block so that
    // after a break it still names the view that was not found.
    int id;
    // Labeled block used as a forward jump: any break lands on the error path below, and the only
    // normal exit is the return at the end of the block.
    missingId: {
      id = R.id.banner;
      // findChildViewById is generic, so its result is assigned to the declared type without a
      // written cast. A view of another class under this id fails with ClassCastException at this
      // assignment rather than yielding null.
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      // A null here means no view with this id was found under rootView. The break skips every
      // later lookup, so only the first missing id is ever reported.
      if (banner == null) {
        break missingId;
      }

      id = R.id.bannerLayout;
      CardView bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.batteryImg;
      ImageView batteryImg = ViewBindings.findChildViewById(rootView, id);
      if (batteryImg == null) {
        break missingId;
      }

      id = R.id.cameraConnectLayoutTop;
      ConstraintLayout cameraConnectLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (cameraConnectLayoutTop == null) {
        break missingId;
      }

      id = R.id.cameraFirstConnectLayout;
      ConstraintLayout cameraFirstConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraFirstConnectLayout == null) {
        break missingId;
      }

      id = R.id.connectBtn;
      TextView connectBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.connectCameraTipTv;
      TextView connectCameraTipTv = ViewBindings.findChildViewById(rootView, id);
      if (connectCameraTipTv == null) {
        break missingId;
      }

      id = R.id.connectDeviceNameTv;
      TextView connectDeviceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (connectDeviceNameTv == null) {
        break missingId;
      }

      id = R.id.connectImg;
      ImageView connectImg = ViewBindings.findChildViewById(rootView, id);
      if (connectImg == null) {
        break missingId;
      }

      id = R.id.deviceConnectLayout;
      LinearLayout deviceConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceConnectLayout == null) {
        break missingId;
      }

      id = R.id.deviceDisConnectLayout;
      ConstraintLayout deviceDisConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceDisConnectLayout == null) {
        break missingId;
      }

      id = R.id.disConnectImgDevice;
      ImageView disConnectImgDevice = ViewBindings.findChildViewById(rootView, id);
      if (disConnectImgDevice == null) {
        break missingId;
      }

      id = R.id.disconnectDeviceNameTv;
      TextView disconnectDeviceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (disconnectDeviceNameTv == null) {
        break missingId;
      }

      id = R.id.enterImg1;
      ImageView enterImg1 = ViewBindings.findChildViewById(rootView, id);
      if (enterImg1 == null) {
        break missingId;
      }

      id = R.id.enterImgDevice;
      ImageView enterImgDevice = ViewBindings.findChildViewById(rootView, id);
      if (enterImgDevice == null) {
        break missingId;
      }

      id = R.id.imgNfc;
      ImageView imgNfc = ViewBindings.findChildViewById(rootView, id);
      if (imgNfc == null) {
        break missingId;
      }

      // Lookups run in field declaration order, so when several ids are missing the error names
      // the earliest. For example, with both layoutLabelPaper and thermalFuncLayout absent, the
      // message names layoutLabelPaper.
      id = R.id.layoutLabelPaper;
      LinearLayout layoutLabelPaper = ViewBindings.findChildViewById(rootView, id);
      if (layoutLabelPaper == null) {
        break missingId;
      }

      id = R.id.layoutPhotoAlbum;
      LinearLayout layoutPhotoAlbum = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhotoAlbum == null) {
        break missingId;
      }

      id = R.id.layoutPrint;
      LinearLayout layoutPrint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrint == null) {
        break missingId;
      }

      id = R.id.layoutRemoteControl;
      LinearLayout layoutRemoteControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemoteControl == null) {
        break missingId;
      }

      id = R.id.layoutThermalCamera;
      LinearLayout layoutThermalCamera = ViewBindings.findChildViewById(rootView, id);
      if (layoutThermalCamera == null) {
        break missingId;
      }

      id = R.id.layoutThermalPrint;
      LinearLayout layoutThermalPrint = ViewBindings.findChildViewById(rootView, id);
      if (layoutThermalPrint == null) {
        break missingId;
      }

      id = R.id.nfcConnectBtn;
      ImageView nfcConnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (nfcConnectBtn == null) {
        break missingId;
      }

      id = R.id.pldCameraFuncLayout;
      LinearLayout pldCameraFuncLayout = ViewBindings.findChildViewById(rootView, id);
      if (pldCameraFuncLayout == null) {
        break missingId;
      }

      id = R.id.printerCameraLayout;
      LinearLayout printerCameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerCameraLayout == null) {
        break missingId;
      }

      id = R.id.printerCollageLayout;
      LinearLayout printerCollageLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerCollageLayout == null) {
        break missingId;
      }

      id = R.id.printerFuncLayout;
      LinearLayout printerFuncLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerFuncLayout == null) {
        break missingId;
      }

      id = R.id.printerIdPhotoLayout;
      LinearLayout printerIdPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerIdPhotoLayout == null) {
        break missingId;
      }

      id = R.id.printerPrintLayout;
      LinearLayout printerPrintLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerPrintLayout == null) {
        break missingId;
      }

      id = R.id.printingAnimatorImg;
      ImageView printingAnimatorImg = ViewBindings.findChildViewById(rootView, id);
      if (printingAnimatorImg == null) {
        break missingId;
      }

      id = R.id.printingLayout;
      LinearLayout printingLayout = ViewBindings.findChildViewById(rootView, id);
      if (printingLayout == null) {
        break missingId;
      }

      id = R.id.printingNumTv;
      TextView printingNumTv = ViewBindings.findChildViewById(rootView, id);
      if (printingNumTv == null) {
        break missingId;
      }

      id = R.id.rebindBtn;
      ImageView rebindBtn = ViewBindings.findChildViewById(rootView, id);
      if (rebindBtn == null) {
        break missingId;
      }

      id = R.id.rebindDivider;
      View rebindDivider = ViewBindings.findChildViewById(rootView, id);
      if (rebindDivider == null) {
        break missingId;
      }

      // Last required lookup; passing it means every id was found.
      id = R.id.thermalFuncLayout;
      LinearLayout thermalFuncLayout = ViewBindings.findChildViewById(rootView, id);
      if (thermalFuncLayout == null) {
        break missingId;
      }

      // The cast assumes the tree's root is a LinearLayout. Any other root class throws
      // ClassCastException even though every child lookup succeeded.
      return new LayoutHomeHeaderBinding((LinearLayout) rootView, banner, bannerLayout, batteryImg,
          cameraConnectLayoutTop, cameraFirstConnectLayout, connectBtn, connectCameraTipTv, connectDeviceNameTv, connectImg, deviceConnectLayout, deviceDisConnectLayout, disConnectImgDevice, disconnectDeviceNameTv, enterImg1, enterImgDevice, imgNfc, layoutLabelPaper, layoutPhotoAlbum, layoutPrint, layoutRemoteControl, layoutThermalCamera, layoutThermalPrint, nfcConnectBtn, pldCameraFuncLayout, printerCameraLayout, printerCollageLayout, printerFuncLayout, printerIdPhotoLayout, printerPrintLayout, printingAnimatorImg, printingLayout, printingNumTv, rebindBtn, rebindDivider, thermalFuncLayout);
    }
    // getResourceName turns the numeric id into a "package:type/name" string. For example, if
    // banner is found but bannerLayout is not, id still holds the bannerLayout id, so the text
    // ends in id/bannerLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException because the binding's non-null fields cannot all be filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
