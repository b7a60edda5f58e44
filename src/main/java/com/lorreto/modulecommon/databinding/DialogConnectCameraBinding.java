/*
 * Gives typed access to the dialog_connect_camera layout, a ConstraintLayout root with twelve
 * required children: a button, three ImageViews, six TextViews, a LinearLayout and a nested
 * ConstraintLayout. inflate creates the view tree and passes it to bind, which resolves the
 * children one by one in a fixed order. The immutable holder is built only when every lookup
 * succeeds; otherwise bind throws and names the first id that was not found.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogConnectCameraBinding implements ViewBinding {
  /**
   * The outer ConstraintLayout; contentViewWifi is a second, nested ConstraintLayout found by id,
   * not this root.
   */
  private final ConstraintLayout rootView;

  public final AppCompatButton btnGoConnectWifi;

  public final ImageView cameraImg;

  public final ImageView closeBt;

  public final ImageView connectWifiImg;

  public final TextView connectWifiTip1;

  public final TextView connectWifiTip2;

  public final TextView connectWifiTip3;

  public final TextView connectWifiTipStep;

  public final LinearLayout contentViewTap;

  /**
   * Typed as ConstraintLayout like the root, so changing its tag in the layout means changing this
   * field, the constructor parameter and the lookup together.
   */
  public final ConstraintLayout contentViewWifi;

  public final TextView tvTip;

  public final TextView tvWifiManualTip;

  public static DialogConnectCameraBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; when attachToParent is true, addView appends the root as
   * the last child of parent, and bind runs after that.
   */
  public static DialogConnectCameraBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_connect_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Parameter order must match the new-expression at the end of bind; several parameters share a
   * type, so swapping two of them would still compile but bind the wrong views.
   */
  private DialogConnectCameraBinding(ConstraintLayout rootView,
      AppCompatButton btnGoConnectWifi, ImageView cameraImg,
      ImageView closeBt, ImageView connectWifiImg,
      TextView connectWifiTip1, TextView connectWifiTip2,
      TextView connectWifiTip3, TextView connectWifiTipStep,
      LinearLayout contentViewTap, ConstraintLayout contentViewWifi,
      TextView tvTip, TextView tvWifiManualTip) {
    this.rootView = rootView;
    this.btnGoConnectWifi = btnGoConnectWifi;
    this.cameraImg = cameraImg;
    this.closeBt = closeBt;
    this.connectWifiImg = connectWifiImg;
    this.connectWifiTip1 = connectWifiTip1;
    this.connectWifiTip2 = connectWifiTip2;
    this.connectWifiTip3 = connectWifiTip3;
    this.connectWifiTipStep = connectWifiTipStep;
    this.contentViewTap = contentViewTap;
    this.contentViewWifi = contentViewWifi;
    this.tvTip = tvTip;
    this.tvWifiManualTip = tvWifiManualTip;
  }

  public static DialogConnectCameraBinding bind(View rootView) {
    int id;
    // Lookups follow the field order, so a layout missing both closeBt and tvTip reports only
    // closeBt, because it is checked first among the twelve.
    missingId: {
      id = R.id.btnGoConnectWifi;
      AppCompatButton btnGoConnectWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnGoConnectWifi == null) {
        break missingId;
      }

      id = R.id.cameraImg;
      ImageView cameraImg = ViewBindings.findChildViewById(rootView, id);
      if (cameraImg == null) {
        break missingId;
      }

      id = R.id.closeBt;
      ImageView closeBt = ViewBindings.findChildViewById(rootView, id);
      if (closeBt == null) {
        break missingId;
      }

      id = R.id.connectWifiImg;
      ImageView connectWifiImg = ViewBindings.findChildViewById(rootView, id);
      if (connectWifiImg == null) {
        break missingId;
      }

      id = R.id.connectWifiTip1;
      TextView connectWifiTip1 = ViewBindings.findChildViewById(rootView, id);
      if (connectWifiTip1 == null) {
        break missingId;
      }

      id = R.id.connectWifiTip2;
      TextView connectWifiTip2 = ViewBindings.findChildViewById(rootView, id);
      if (connectWifiTip2 == null) {
        break missingId;
      }

      id = R.id.connectWifiTip3;
      TextView connectWifiTip3 = ViewBindings.findChildViewById(rootView, id);
      if (connectWifiTip3 == null) {
        break missingId;
      }

      id = R.id.connectWifiTipStep;
      TextView connectWifiTipStep = ViewBindings.findChildViewById(rootView, id);
      if (connectWifiTipStep == null) {
        break missingId;
      }

      id = R.id.contentViewTap;
      LinearLayout contentViewTap = ViewBindings.findChildViewById(rootView, id);
      if (contentViewTap == null) {
        break missingId;
      }

      id = R.id.contentViewWifi;
      ConstraintLayout contentViewWifi = ViewBindings.findChildViewById(rootView, id);
      if (contentViewWifi == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvWifiManualTip;
      TextView tvWifiManualTip = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiManualTip == null) {
        break missingId;
      }

      return new DialogConnectCameraBinding((ConstraintLayout) rootView, btnGoConnectWifi,
          cameraImg, closeBt, connectWifiImg, connectWifiTip1, connectWifiTip2, connectWifiTip3,
          connectWifiTipStep, contentViewTap, contentViewWifi, tvTip, tvWifiManualTip);
    }
    // Reached only by a break; id is the last id assigned, which is the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
