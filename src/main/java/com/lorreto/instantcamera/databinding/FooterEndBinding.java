/*
 * Binds the footer_end layout, a LinearLayout holding one footerText view, so callers can change
 * the footer text without a lookup. inflate builds the layout and hands its root to bind. bind
 * either resolves that single child or throws, naming its id.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FooterEndBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView footerText;

  public static FooterEndBinding inflate(LayoutInflater inflater) {
    // Uses no parent, so the caller attaches the returned root wherever it is needed.
    return inflate(inflater, null, false);
  }

  public static FooterEndBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_end, parent, false);
    // addView runs only when attachToParent is true, and it needs parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private FooterEndBinding(LinearLayout rootView, TextView footerText) {
    this.rootView = rootView;
    this.footerText = footerText;
  }

  /**
   * With only one child there is a single path to success. If footerText is found the method
   * returns; otherwise the break leads to the exception with R.id.footerText.
   */
  public static FooterEndBinding bind(View rootView) {
    // Falls through to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText != null) {
        // The cast requires the layout root to be a LinearLayout.
        return new FooterEndBinding((LinearLayout) rootView, footerText);
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
