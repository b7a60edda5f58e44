/*
 * Binds the views of the dialog_template_describe layout into typed fields so callers can reach
 * them without repeated lookups. Either inflate method builds the view tree and hands its root to
 * bind. bind finds the seven required children under that root, casts the root to ConstraintLayout
 * and stores everything in final fields. An instance holds no other state, only references into
 * the tree it was bound to.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogTemplateDescribeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnISee;

  @NonNull
  public final TextView closeBt;

  @NonNull
  public final TextView connectWifiTip1;

  @NonNull
  public final TextView connectWifiTip2;

  @NonNull
  public final LinearLayout contentViewWifi;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  private DialogTemplateDescribeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnISee, @NonNull TextView closeBt, @NonNull TextView connectWifiTip1,
      @NonNull TextView connectWifiTip2, @NonNull LinearLayout contentViewWifi,
      @NonNull ImageView img1, @NonNull ImageView img2) {
    this.rootView = rootView;
    this.btnISee = btnISee;
    this.closeBt = closeBt;
    this.connectWifiTip1 = connectWifiTip1;
    this.connectWifiTip2 = connectWifiTip2;
    this.contentViewWifi = contentViewWifi;
    this.img1 = img1;
    this.img2 = img2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTemplateDescribeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root is never attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemplateDescribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies the root's
    // layout params. Attaching happens below only when asked; with attachToParent true and a null
    // parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_template_describe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemplateDescribeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // id always holds the lookup tried last, so a break leaves it on the absent view. For example,
    // if btnISee is found but closeBt is not, the error names closeBt and the five later lookups
    // never run.
    missingId: {
      id = R.id.btnISee;
      TextView btnISee = ViewBindings.findChildViewById(rootView, id);
      if (btnISee == null) {
        break missingId;
      }

      id = R.id.closeBt;
      TextView closeBt = ViewBindings.findChildViewById(rootView, id);
      if (closeBt == null) {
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

      id = R.id.contentViewWifi;
      LinearLayout contentViewWifi = ViewBindings.findChildViewById(rootView, id);
      if (contentViewWifi == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new DialogTemplateDescribeBinding((ConstraintLayout) rootView, btnISee, closeBt,
          connectWifiTip1, connectWifiTip2, contentViewWifi, img1, img2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry form, so the message ends in something
    // like :id/closeBt.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
