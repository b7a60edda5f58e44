/*
 * Exposes the three required children of the dialog_nfc_tap_guide layout, two ImageViews and a
 * TextView, under a ConstraintLayout root. The inflate overloads inflate the layout detached,
 * attach it to a parent only on request, and hand the root to bind. bind finds each child by ID or
 * throws for the first one absent.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogNfcTapGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBt;

  @NonNull
  public final ImageView imgGuide;

  @NonNull
  public final TextView tvTip;

  /**
   * Only bind calls this, after all three lookups have returned non-null views.
   */
  private DialogNfcTapGuideBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBt,
      @NonNull ImageView imgGuide, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.closeBt = closeBt;
    this.imgGuide = imgGuide;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNfcTapGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNfcTapGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself rather than the parent, so
    // bind receives the view whose children it searches.
    View root = inflater.inflate(R.layout.dialog_nfc_tap_guide, parent, false);
    // Attaching requires a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNfcTapGuideBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still naming the missing view, jumping over the return to
    // the throw.
    missingId: {
      id = R.id.closeBt;
      ImageView closeBt = ViewBindings.findChildViewById(rootView, id);
      if (closeBt == null) {
        break missingId;
      }

      id = R.id.imgGuide;
      ImageView imgGuide = ViewBindings.findChildViewById(rootView, id);
      if (imgGuide == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // Casting demands a ConstraintLayout root; a root of another type throws ClassCastException.
      return new DialogNfcTapGuideBinding((ConstraintLayout) rootView, closeBt, imgGuide, tvTip);
    }
    // The message gives the resource name of the first missing ID in the order closeBt, imgGuide,
    // tvTip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
