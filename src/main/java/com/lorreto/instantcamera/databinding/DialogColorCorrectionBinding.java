/*
 * Binds the color correction dialog layout: a bidirectional seek bar, a plain SeekBar, a
 * RecyclerView of correction types, a progress area with its text, and an embedded bottom section
 * exposed as its own DialogBottomViewBinding. bind walks the children in a fixed order, and on
 * reaching the included dgView it delegates to DialogBottomViewBinding.bind, so that nested
 * binding is built before the remaining lookups run. A missing child at either level ends in a
 * NullPointerException naming the resource, so a caller gets either a fully populated binding or
 * none.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.BidirectionalSeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogColorCorrectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BidirectionalSeekBar bidirectionalSeekBar;

  @NonNull
  public final RecyclerView colorCorrectTypeRecyclerView;

  /**
   * A nested binding rather than a view: its getRoot is the view found under R.id.dgView, and its
   * own fields reach the title and the cancel and confirm views inside that section.
   */
  @NonNull
  public final DialogBottomViewBinding dgView;

  @NonNull
  public final SeekBar normalSeekBar;

  @NonNull
  public final LinearLayout progressView;

  @NonNull
  public final ConstraintLayout progressViewLayout;

  @NonNull
  public final TextView tvProgress;

  private DialogColorCorrectionBinding(@NonNull LinearLayout rootView,
      @NonNull BidirectionalSeekBar bidirectionalSeekBar,
      @NonNull RecyclerView colorCorrectTypeRecyclerView, @NonNull DialogBottomViewBinding dgView,
      @NonNull SeekBar normalSeekBar, @NonNull LinearLayout progressView,
      @NonNull ConstraintLayout progressViewLayout, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.bidirectionalSeekBar = bidirectionalSeekBar;
    this.colorCorrectTypeRecyclerView = colorCorrectTypeRecyclerView;
    this.dgView = dgView;
    this.normalSeekBar = normalSeekBar;
    this.progressView = progressView;
    this.progressViewLayout = progressViewLayout;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorCorrectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_color_correction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorCorrectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bidirectionalSeekBar;
      BidirectionalSeekBar bidirectionalSeekBar = ViewBindings.findChildViewById(rootView,id);
      if (bidirectionalSeekBar == null) {
        break missingId;
      }

      id = R.id.colorCorrectTypeRecyclerView;
      RecyclerView colorCorrectTypeRecyclerView = ViewBindings.findChildViewById(rootView,id);
      if (colorCorrectTypeRecyclerView == null) {
        break missingId;
      }

      id = R.id.dgView;
      // Looked up as a plain View because only the nested binding needs the concrete root type.
      View dgView = ViewBindings.findChildViewById(rootView,id);
      if (dgView == null) {
        break missingId;
      }
      // Runs before normalSeekBar and the later views are checked, so a missing child inside the
      // included layout is reported with that nested ID even if a later outer view is also
      // missing; that exception leaves this method directly, not through the break below.
      DialogBottomViewBinding dgView_binding = DialogBottomViewBinding.bind(dgView);

      id = R.id.normalSeekBar;
      SeekBar normalSeekBar = ViewBindings.findChildViewById(rootView,id);
      if (normalSeekBar == null) {
        break missingId;
      }

      id = R.id.progressView;
      LinearLayout progressView = ViewBindings.findChildViewById(rootView,id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.progressViewLayout;
      ConstraintLayout progressViewLayout = ViewBindings.findChildViewById(rootView,id);
      if (progressViewLayout == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView,id);
      if (tvProgress == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; another root type throws
      // ClassCastException here.
      return new DialogColorCorrectionBinding((LinearLayout) rootView, bidirectionalSeekBar,
          colorCorrectTypeRecyclerView, dgView_binding, normalSeekBar, progressView,
          progressViewLayout, tvProgress);
    }
    // Only the outer lookups reach this point, so the message names the first outer view, in
    // lookup order, that was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
