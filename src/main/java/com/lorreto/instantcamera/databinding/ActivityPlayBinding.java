/*
 * Gives the playback screen typed access to the thirteen required children of the activity_play
 * layout: a media3 PlayerView, top and bottom bars, playback and navigation buttons, a SeekBar and
 * two labels. Both inflate overloads end in bind, the single place that resolves ids. bind checks
 * the ids in a fixed alphabetical order and throws NullPointerException for the first absent one.
 * The resulting object keeps final references, so callers read fields instead of searching the
 * view tree again, and getRoot returns the root ConstraintLayout.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final View bottomPlaceholder;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCenterPause;

  @NonNull
  public final ImageView btnCenterPlay;

  @NonNull
  public final ImageView btnFullscreen;

  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already confirmed every argument is
   * present; the fields are final and set once.
   */
  private ActivityPlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull View bottomPlaceholder,
      @NonNull ImageView btnBack, @NonNull ImageView btnCenterPause,
      @NonNull ImageView btnCenterPlay, @NonNull ImageView btnFullscreen,
      @NonNull ImageView btnPlayPause, @NonNull AppCompatButton btnSave,
      @NonNull PlayerView playerView, @NonNull SeekBar seekBar, @NonNull ConstraintLayout topBar,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomPlaceholder = bottomPlaceholder;
    this.btnBack = btnBack;
    this.btnCenterPause = btnCenterPause;
    this.btnCenterPlay = btnCenterPlay;
    this.btnFullscreen = btnFullscreen;
    this.btnPlayPause = btnPlayPause;
    this.btnSave = btnSave;
    this.playerView = playerView;
    this.seekBar = seekBar;
    this.topBar = topBar;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the explicit addView below rather than by the inflater.
    View root = inflater.inflate(R.layout.activity_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottomPlaceholder;
      // Declared as plain View: only the presence of this id is required, and any widget class
      // carrying it is accepted.
      View bottomPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlaceholder == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCenterPause;
      ImageView btnCenterPause = ViewBindings.findChildViewById(rootView, id);
      if (btnCenterPause == null) {
        break missingId;
      }

      id = R.id.btnCenterPlay;
      ImageView btnCenterPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnCenterPlay == null) {
        break missingId;
      }

      id = R.id.btnFullscreen;
      ImageView btnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullscreen == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      ImageView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnSave;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.playerView;
      // The generic lookup takes its type from this assignment, so a view with this id but a
      // different class throws ClassCastException here rather than reporting a missing id.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all thirteen lookups pass; getRoot later returns this same
      // ConstraintLayout.
      return new ActivityPlayBinding((ConstraintLayout) rootView, bottomBar, bottomPlaceholder,
          btnBack, btnCenterPause, btnCenterPlay, btnFullscreen, btnPlayPause, btnSave,
          playerView, seekBar, topBar, tvTime, tvTitle);
    }
    // Worked example: with every view present except seekBar, execution breaks right after id is
    // set to R.id.seekBar. topBar, tvTime and tvTitle are never searched, and the message names
    // the seekBar resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
