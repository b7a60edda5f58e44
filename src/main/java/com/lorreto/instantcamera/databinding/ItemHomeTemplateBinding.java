/*
 * Binds item_home_template, a ConstraintLayout root with six named children: the images imgCollect
 * and templateImage, the LinearLayout llCollectContainer, and the text views templateName,
 * tvNumberOfCollect and tvTypeLabel. Both inflate overloads route through bind. bind resolves the
 * children in field order and stops at the first missing one with a NullPointerException naming
 * it. Otherwise it passes them all to the private constructor. Fields are final and set once, so
 * each binding is tied to the view tree it was built from.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemHomeTemplateBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  public final ImageView imgCollect;

  public final LinearLayout llCollectContainer;

  public final ImageView templateImage;

  public final TextView templateName;

  public final TextView tvNumberOfCollect;

  public final TextView tvTypeLabel;

  public static ItemHomeTemplateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemHomeTemplateBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is fixed at false so inflate returns the item root rather than the parent.
    // addView then attaches it only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ItemHomeTemplateBinding(ConstraintLayout rootView, ImageView imgCollect,
      LinearLayout llCollectContainer, ImageView templateImage, TextView templateName,
      TextView tvNumberOfCollect, TextView tvTypeLabel) {
    this.rootView = rootView;
    this.imgCollect = imgCollect;
    this.llCollectContainer = llCollectContainer;
    this.templateImage = templateImage;
    this.templateName = templateName;
    this.tvNumberOfCollect = tvNumberOfCollect;
    this.tvTypeLabel = tvTypeLabel;
  }

  public static ItemHomeTemplateBinding bind(View rootView) {
    int id;
    // Each found view is a local that reaches the constructor only on the success path; a break
    // skips construction entirely, so no partly filled binding exists. For example, with
    // tvNumberOfCollect missing, four views are found, tvTypeLabel is never searched, and id names
    // tvNumberOfCollect.
    missingId: {
      id = R.id.imgCollect;
      ImageView imgCollect = ViewBindings.findChildViewById(rootView, id);
      if (imgCollect == null) {
        break missingId;
      }

      id = R.id.llCollectContainer;
      LinearLayout llCollectContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCollectContainer == null) {
        break missingId;
      }

      id = R.id.templateImage;
      ImageView templateImage = ViewBindings.findChildViewById(rootView, id);
      if (templateImage == null) {
        break missingId;
      }

      id = R.id.templateName;
      TextView templateName = ViewBindings.findChildViewById(rootView, id);
      if (templateName == null) {
        break missingId;
      }

      id = R.id.tvNumberOfCollect;
      TextView tvNumberOfCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfCollect == null) {
        break missingId;
      }

      id = R.id.tvTypeLabel;
      TextView tvTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeLabel == null) {
        break missingId;
      }

      return new ItemHomeTemplateBinding((ConstraintLayout) rootView, imgCollect, llCollectContainer,
          templateImage, templateName, tvNumberOfCollect, tvTypeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
