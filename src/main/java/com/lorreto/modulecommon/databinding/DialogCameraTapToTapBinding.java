/*
 * Wraps the dialog_camera_tap_to_tap layout in a holder of seven typed child views plus its
 * ConstraintLayout root. inflate turns the layout into views and calls bind, and bind walks the
 * required ids in a fixed order. It returns a filled holder when all are found and otherwise
 * throws, naming the first absent one. The holder is immutable, so a new view tree needs a new
 * bind.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCameraTapToTapBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the top of the tree, while the public fields are views below it.
   */
  private final ConstraintLayout rootView;

  public final AppCompatButton btnSure;

  public final ImageView cameraImg;

  public final AppCompatCheckBox checkbox;

  public final ImageView closeBt;

  public final LinearLayout contentViewTap;

  public final TextView tvTip;

  public final TextView tvTitle;

  public static DialogCameraTapToTapBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since the true branch calls
   * parent.addView.
   */
  public static DialogCameraTapToTapBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_camera_tap_to_tap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private DialogCameraTapToTapBinding(ConstraintLayout rootView,
      AppCompatButton btnSure, ImageView cameraImg,
      AppCompatCheckBox checkbox, ImageView closeBt,
      LinearLayout contentViewTap, TextView tvTip, TextView tvTitle) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.cameraImg = cameraImg;
    this.checkbox = checkbox;
    this.closeBt = closeBt;
    this.contentViewTap = contentViewTap;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  public static DialogCameraTapToTapBinding bind(View rootView) {
    int id;
    // Adding a field means adding a lookup in this block and a constructor parameter; the order of
    // lookups decides which id is reported when several are missing.
    missingId: {
      id = R.id.btnSure;
      AppCompatButton btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.cameraImg;
      ImageView cameraImg = ViewBindings.findChildViewById(rootView, id);
      if (cameraImg == null) {
        break missingId;
      }

      // The checkbox id must name an AppCompatCheckBox in the layout, because the generic lookup
      // casts to the declared type on assignment.
      id = R.id.checkbox;
      AppCompatCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.closeBt;
      ImageView closeBt = ViewBindings.findChildViewById(rootView, id);
      if (closeBt == null) {
        break missingId;
      }

      id = R.id.contentViewTap;
      LinearLayout contentViewTap = ViewBindings.findChildViewById(rootView, id);
      if (contentViewTap == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogCameraTapToTapBinding((ConstraintLayout) rootView, btnSure, cameraImg,
          checkbox, closeBt, contentViewTap, tvTip, tvTitle);
    }
    // The error is a NullPointerException, not a resource error, and its text is the fixed prefix
    // followed by the package:id/tvTip name when tvTip alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
