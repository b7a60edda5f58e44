/*
 * Binds the dialog_crop layout and gives callers typed references to a RecyclerView, a mirror
 * button, two app-specific seek bars and an included bottom view. inflate builds the view tree and
 * passes its root to bind. bind checks five ids in order and throws on the first absent one,
 * naming it, before any object is created.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.RotationSeekBar;
import com.lorreto.instantcamera.ui.widget.ScaleSeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCropBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final RecyclerView aspectRatioRecyclerView;

  @NonNull public final DialogBottomViewBinding dgView;

  @NonNull public final AppCompatButton mirror;

  /**
   * Typed as the app's own RotationSeekBar, so the layout must declare that class or a subclass
   * under this id. A plain SeekBar there would fail with ClassCastException at the assignment in
   * bind.
   */
  @NonNull public final RotationSeekBar rotationSeekBar;

  @NonNull public final ScaleSeekBar scaleSeekBar;

  private DialogCropBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView aspectRatioRecyclerView, @NonNull DialogBottomViewBinding dgView,
      @NonNull AppCompatButton mirror, @NonNull RotationSeekBar rotationSeekBar,
      @NonNull ScaleSeekBar scaleSeekBar) {
    this.rootView = rootView;
    this.aspectRatioRecyclerView = aspectRatioRecyclerView;
    this.dgView = dgView;
    this.mirror = mirror;
    this.rotationSeekBar = rotationSeekBar;
    this.scaleSeekBar = scaleSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the layout's own root is returned; a non-null parent only
    // supplies its layout params.
    View root = inflater.inflate(R.layout.dialog_crop, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCropBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.aspectRatioRecyclerView;
      RecyclerView aspectRatioRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioRecyclerView == null) {
        break missingId;
      }

      id = R.id.dgView;
      View dgView = ViewBindings.findChildViewById(rootView, id);
      if (dgView == null) {
        break missingId;
      }
      // The included root is wrapped in its own binding, so its children are reached through
      // dgView.
      DialogBottomViewBinding binding_dgView = DialogBottomViewBinding.bind(dgView);

      id = R.id.mirror;
      AppCompatButton mirror = ViewBindings.findChildViewById(rootView, id);
      if (mirror == null) {
        break missingId;
      }

      id = R.id.rotationSeekBar;
      RotationSeekBar rotationSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rotationSeekBar == null) {
        break missingId;
      }

      id = R.id.scaleSeekBar;
      ScaleSeekBar scaleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (scaleSeekBar == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast requires the layout's top element to
      // be a LinearLayout.
      return new DialogCropBinding((LinearLayout) rootView, aspectRatioRecyclerView,
          binding_dgView, mirror, rotationSeekBar, scaleSeekBar);
    }
    // If, for example, mirror is absent, id still holds R.id.mirror here and the message ends in
    // id/mirror.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
