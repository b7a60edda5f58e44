/*
 * Binds the dialog_photo_frame layout under a LinearLayout root. The layout has a SeekBar, a
 * RecyclerView, RotateSeekBarNew and ScaleSeekBarNew widgets and three TextViews, plus two
 * included sub-layouts. The sub-layouts are exposed as their own binding objects rather than as
 * raw views. inflate feeds the layout root into bind. bind resolves each ID in order, and for the
 * two included IDs it passes the found view to the matching binding's bind and stores the result.
 * A missing ID ends in a NullPointerException naming it.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.RotateSeekBarNew;
import com.lorreto.instantcamera.ui.widget.ScaleSeekBarNew;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogPhotoFrameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar alphaSeekBar;

  /**
   * Holds a nested binding built from the view with ID dgView, not the view itself; its root and
   * children are reached through that object.
   */
  @NonNull
  public final DialogBottomViewBinding dgView;

  @NonNull
  public final RecyclerView photoFrameRecyclerView;

  /**
   * Another nested binding, built from the view with ID remoteView.
   */
  @NonNull
  public final DialogRemoteBottomViewBinding remoteView;

  @NonNull
  public final RotateSeekBarNew rotationSeekBar;

  @NonNull
  public final ScaleSeekBarNew scaleSeekBar;

  @NonNull
  public final TextView tvAlpha;

  @NonNull
  public final TextView tvRotate;

  @NonNull
  public final TextView tvScale;

  private DialogPhotoFrameBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar alphaSeekBar, @NonNull DialogBottomViewBinding dgView,
      @NonNull RecyclerView photoFrameRecyclerView, @NonNull DialogRemoteBottomViewBinding remoteView,
      @NonNull RotateSeekBarNew rotationSeekBar, @NonNull ScaleSeekBarNew scaleSeekBar,
      @NonNull TextView tvAlpha, @NonNull TextView tvRotate, @NonNull TextView tvScale) {
    this.rootView = rootView;
    this.alphaSeekBar = alphaSeekBar;
    this.dgView = dgView;
    this.photoFrameRecyclerView = photoFrameRecyclerView;
    this.remoteView = remoteView;
    this.rotationSeekBar = rotationSeekBar;
    this.scaleSeekBar = scaleSeekBar;
    this.tvAlpha = tvAlpha;
    this.tvRotate = tvRotate;
    this.tvScale = tvScale;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root passed to bind; when
    // requested, attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_photo_frame, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoFrameBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id set to the failing ID. The nested bind calls run inside the
    // block too, before the later lookups.
    missingId: {
      id = R.id.alphaSeekBar;
      SeekBar alphaSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (alphaSeekBar == null) {
        break missingId;
      }

      id = R.id.dgView;
      View dgView = ViewBindings.findChildViewById(rootView, id);
      if (dgView == null) {
        break missingId;
      }
      // Called only after the dgView lookup succeeded, so it always receives a non-null view;
      // whatever it throws propagates out of this bind.
      DialogBottomViewBinding binding_dgView = DialogBottomViewBinding.bind(dgView);

      id = R.id.photoFrameRecyclerView;
      RecyclerView photoFrameRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoFrameRecyclerView == null) {
        break missingId;
      }

      id = R.id.remoteView;
      View remoteView = ViewBindings.findChildViewById(rootView, id);
      if (remoteView == null) {
        break missingId;
      }
      // Built from the view found under remoteView, in the same way as the dgView binding above.
      DialogRemoteBottomViewBinding binding_remoteView =
          DialogRemoteBottomViewBinding.bind(remoteView);

      id = R.id.rotationSeekBar;
      RotateSeekBarNew rotationSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rotationSeekBar == null) {
        break missingId;
      }

      id = R.id.scaleSeekBar;
      ScaleSeekBarNew scaleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (scaleSeekBar == null) {
        break missingId;
      }

      id = R.id.tvAlpha;
      TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvAlpha == null) {
        break missingId;
      }

      id = R.id.tvRotate;
      TextView tvRotate = ViewBindings.findChildViewById(rootView, id);
      if (tvRotate == null) {
        break missingId;
      }

      id = R.id.tvScale;
      TextView tvScale = ViewBindings.findChildViewById(rootView, id);
      if (tvScale == null) {
        break missingId;
      }

      // The two nested bindings go into the constructor in place of their raw views. The cast
      // requires the root to be a LinearLayout, otherwise it throws ClassCastException.
      return new DialogPhotoFrameBinding((LinearLayout) rootView, alphaSeekBar, binding_dgView,
          photoFrameRecyclerView, binding_remoteView, rotationSeekBar, scaleSeekBar, tvAlpha,
          tvRotate, tvScale);
    }
    // The message names the first missing ID in lookup order, so when dgView and tvScale are both
    // absent, dgView is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
