/*
 * Binds the activity_image_split layout: an image view alongside a SplitOverlayView, plus a bottom
 * LinearLayout area with a title, an editable split count with add and reduce image buttons, and
 * cancelBt and sureBt text views. It holds no nested title binding, so every field is a plain view
 * found directly under the root. inflate builds the tree and bind collects the nine children,
 * throwing with the missing ID's name if one is absent.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.content_edit.split.SplitOverlayView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityImageSplitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomDialogTitle;

  @NonNull
  public final LinearLayout bottomV;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnReduce;

  @NonNull
  public final TextView cancelBt;

  @NonNull
  public final EditText etSplitCount;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SplitOverlayView splitOverlay;

  @NonNull
  public final TextView sureBt;

  private ActivityImageSplitBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomDialogTitle, @NonNull LinearLayout bottomV,
      @NonNull ImageView btnAdd, @NonNull ImageView btnReduce, @NonNull TextView cancelBt,
      @NonNull EditText etSplitCount, @NonNull ImageView imageView,
      @NonNull SplitOverlayView splitOverlay, @NonNull TextView sureBt) {
    this.rootView = rootView;
    this.bottomDialogTitle = bottomDialogTitle;
    this.bottomV = bottomV;
    this.btnAdd = btnAdd;
    this.btnReduce = btnReduce;
    this.cancelBt = cancelBt;
    this.etSplitCount = etSplitCount;
    this.imageView = imageView;
    this.splitOverlay = splitOverlay;
    this.sureBt = sureBt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageSplitBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_split, parent, false);
    // Attaching is done here rather than by inflate, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageSplitBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Nine lookups in field order; each first sets id, then breaks out on null, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.bottomDialogTitle;
      TextView bottomDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomDialogTitle == null) {
        break missingId;
      }

      id = R.id.bottomV;
      LinearLayout bottomV = ViewBindings.findChildViewById(rootView, id);
      if (bottomV == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      ImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnReduce;
      ImageView btnReduce = ViewBindings.findChildViewById(rootView, id);
      if (btnReduce == null) {
        break missingId;
      }

      id = R.id.cancelBt;
      TextView cancelBt = ViewBindings.findChildViewById(rootView, id);
      if (cancelBt == null) {
        break missingId;
      }

      id = R.id.etSplitCount;
      EditText etSplitCount = ViewBindings.findChildViewById(rootView, id);
      if (etSplitCount == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.splitOverlay;
      SplitOverlayView splitOverlay = ViewBindings.findChildViewById(rootView, id);
      if (splitOverlay == null) {
        break missingId;
      }

      id = R.id.sureBt;
      TextView sureBt = ViewBindings.findChildViewById(rootView, id);
      if (sureBt == null) {
        break missingId;
      }

      // All nine views were found; the root is cast to ConstraintLayout, which the layout's top
      // element must be.
      return new ActivityImageSplitBinding((ConstraintLayout) rootView, bottomDialogTitle, bottomV,
          btnAdd, btnReduce, cancelBt, etSplitCount, imageView, splitOverlay, sureBt);
    }
    // Reached only by break; getResourceName gives the package-qualified name of id, for example
    // the etSplitCount entry when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
