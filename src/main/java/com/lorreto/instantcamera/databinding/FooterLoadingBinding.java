/*
 * Binds the footer_loading layout, a LinearLayout holding a ProgressBar and a text view, so both
 * can be driven through typed fields. inflate builds the layout and passes its root to bind. bind
 * finds footerProgress and then footerText, and returns only if both exist. footerText uses the
 * same id constant as the text view in FooterEndBinding.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FooterLoadingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ProgressBar footerProgress;

  public final TextView footerText;

  public static FooterLoadingBinding inflate(LayoutInflater inflater) {
    // Uses no parent, so the footer is not attached and takes no container layout params.
    return inflate(inflater, null, false);
  }

  public static FooterLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_loading, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private FooterLoadingBinding(LinearLayout rootView, ProgressBar footerProgress,
      TextView footerText) {
    this.rootView = rootView;
    this.footerProgress = footerProgress;
    this.footerText = footerText;
  }

  /**
   * Lookup order decides which id the error reports. If both children are absent, the chain stops
   * at the first step, so the message names footerProgress and not footerText.
   */
  public static FooterLoadingBinding bind(View rootView) {
    // Falls through to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.footerProgress;
      ProgressBar footerProgress = ViewBindings.findChildViewById(rootView, id);
      if (footerProgress != null) {
        id = R.id.footerText;
        TextView footerText = ViewBindings.findChildViewById(rootView, id);
        if (footerText != null) {
          // The root cast throws ClassCastException if the layout's top view is not a
          // LinearLayout.
          return new FooterLoadingBinding((LinearLayout) rootView, footerProgress, footerText);
        }
      }
      break missingId;
    }
    // Reached only after a null lookup, with id holding the id of the child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
