/*
 * Gives typed access to the item_author_template layout. inflate builds the tree and bind resolves
 * ten child ids in a fixed order, from imgCollect to tvTagTemplateState. Every one is required:
 * the first missing id stops bind with a NullPointerException naming it. Only when all ten are
 * found does the private constructor store them, so every field of an instance is non-null and
 * refers to a view in the same tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemAuthorTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgCollect;

  /**
   * A ConstraintLayout, like skeletonImageLayout, so it can hold child views of its own, not only
   * an image.
   */
  @NonNull
  public final ConstraintLayout imgLayout;

  @NonNull
  public final LinearLayout llCollectContainer;

  @NonNull
  public final ImageView skeletonCenter;

  @NonNull
  public final ImageView skeletonImage;

  /**
   * A separate container from imgLayout, looked up by its own id, with skeletonImage and
   * skeletonCenter bound as their own fields.
   */
  @NonNull
  public final ConstraintLayout skeletonImageLayout;

  @NonNull
  public final ImageView templateImage;

  @NonNull
  public final TextView templateName;

  /**
   * A TextView, so passing an int to setText would be read as a string resource id. A count must
   * be turned into text before it is set here.
   */
  @NonNull
  public final TextView tvNumberOfCollect;

  @NonNull
  public final TextView tvTagTemplateState;

  private ItemAuthorTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgCollect, @NonNull ConstraintLayout imgLayout,
      @NonNull LinearLayout llCollectContainer, @NonNull ImageView skeletonCenter,
      @NonNull ImageView skeletonImage, @NonNull ConstraintLayout skeletonImageLayout,
      @NonNull ImageView templateImage, @NonNull TextView templateName,
      @NonNull TextView tvNumberOfCollect, @NonNull TextView tvTagTemplateState) {
    this.rootView = rootView;
    this.imgCollect = imgCollect;
    this.imgLayout = imgLayout;
    this.llCollectContainer = llCollectContainer;
    this.skeletonCenter = skeletonCenter;
    this.skeletonImage = skeletonImage;
    this.skeletonImageLayout = skeletonImageLayout;
    this.templateImage = templateImage;
    this.templateName = templateName;
    this.tvNumberOfCollect = tvNumberOfCollect;
    this.tvTagTemplateState = tvTagTemplateState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAuthorTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAuthorTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the item's own root; attaching, when asked for,
    // happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_author_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAuthorTemplateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookups run in declaration order, and each one sets id first. For example, if
      // imgCollect and imgLayout are found but llCollectContainer is not, the exception names
      // llCollectContainer and the other seven lookups are skipped.
      id = R.id.imgCollect;
      ImageView imgCollect = ViewBindings.findChildViewById(rootView, id);
      if (imgCollect == null) {
        break missingId;
      }

      id = R.id.imgLayout;
      ConstraintLayout imgLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgLayout == null) {
        break missingId;
      }

      id = R.id.llCollectContainer;
      LinearLayout llCollectContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCollectContainer == null) {
        break missingId;
      }

      id = R.id.skeletonCenter;
      ImageView skeletonCenter = ViewBindings.findChildViewById(rootView, id);
      if (skeletonCenter == null) {
        break missingId;
      }

      id = R.id.skeletonImage;
      ImageView skeletonImage = ViewBindings.findChildViewById(rootView, id);
      if (skeletonImage == null) {
        break missingId;
      }

      id = R.id.skeletonImageLayout;
      ConstraintLayout skeletonImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonImageLayout == null) {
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

      id = R.id.tvTagTemplateState;
      TextView tvTagTemplateState = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTemplateState == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The cast assumes the layout's root element is
      // a ConstraintLayout.
      return new ItemAuthorTemplateBinding((ConstraintLayout) rootView, imgCollect, imgLayout,
          llCollectContainer, skeletonCenter, skeletonImage, skeletonImageLayout, templateImage,
          templateName, tvNumberOfCollect, tvTagTemplateState);
    }
    // getResourceName turns the failing id into its package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
