/*
 * Binds the activity_print layout to fifteen typed references, among them a photo card, status and
 * tip labels, a completion image, a nested printing-state ConstraintLayout and a WaveLoadingView.
 * An instance is built in the order inflate, then bind, then the private constructor, and bind is
 * the only step that checks the layout. bind fails fast with a NullPointerException naming the
 * first absent id. The root is itself the main field, so getRoot and main return the same
 * ConstraintLayout.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.itangqi.waveloadingview.WaveLoadingView;

public final class ActivityPrintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomPlaceholder;

  @NonNull
  public final ImageView btnHide;

  @NonNull
  public final TextView btnPrintState;

  @NonNull
  public final CardView imgPhotoLayout;

  @NonNull
  public final ImageView imgPrintComplete;

  @NonNull
  public final ImageView imgSrcBeauty;

  /**
   * Not a child view: the same object as rootView, assigned by a cast in bind.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ConstraintLayout printingStateLayout;

  @NonNull
  public final TextView tvPaperAbnormalTip;

  @NonNull
  public final TextView tvPrint2;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTip2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WaveLoadingView waveView;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; main and rootView
   * receive the same object.
   */
  private ActivityPrintBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomPlaceholder, @NonNull ImageView btnHide,
      @NonNull TextView btnPrintState, @NonNull CardView imgPhotoLayout,
      @NonNull ImageView imgPrintComplete, @NonNull ImageView imgSrcBeauty,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout printingStateLayout,
      @NonNull TextView tvPaperAbnormalTip, @NonNull TextView tvPrint2,
      @NonNull TextView tvProgress, @NonNull TextView tvTip, @NonNull TextView tvTip2,
      @NonNull TextView tvTitle, @NonNull WaveLoadingView waveView) {
    this.rootView = rootView;
    this.bottomPlaceholder = bottomPlaceholder;
    this.btnHide = btnHide;
    this.btnPrintState = btnPrintState;
    this.imgPhotoLayout = imgPhotoLayout;
    this.imgPrintComplete = imgPrintComplete;
    this.imgSrcBeauty = imgSrcBeauty;
    this.main = main;
    this.printingStateLayout = printingStateLayout;
    this.tvPaperAbnormalTip = tvPaperAbnormalTip;
    this.tvPrint2 = tvPrint2;
    this.tvProgress = tvProgress;
    this.tvTip = tvTip;
    this.tvTip2 = tvTip2;
    this.tvTitle = tvTitle;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only contributes layout parameters; the optional
    // attach happens explicitly next.
    View root = inflater.inflate(R.layout.activity_print, parent, false);
    if (attachToParent) {
      // Runs only when requested, and addView needs a non-null parent, so attaching requires a
      // real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.bottomPlaceholder;
      // Only existence is checked; the declared type View accepts whatever widget carries this id.
      View bottomPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlaceholder == null) {
        break missingId;
      }

      id = R.id.btnHide;
      ImageView btnHide = ViewBindings.findChildViewById(rootView, id);
      if (btnHide == null) {
        break missingId;
      }

      id = R.id.btnPrintState;
      TextView btnPrintState = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintState == null) {
        break missingId;
      }

      id = R.id.imgPhotoLayout;
      CardView imgPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoLayout == null) {
        break missingId;
      }

      id = R.id.imgPrintComplete;
      ImageView imgPrintComplete = ViewBindings.findChildViewById(rootView, id);
      if (imgPrintComplete == null) {
        break missingId;
      }

      id = R.id.imgSrcBeauty;
      ImageView imgSrcBeauty = ViewBindings.findChildViewById(rootView, id);
      if (imgSrcBeauty == null) {
        break missingId;
      }

      // This step sits mid-sequence and does not update id, so it never changes which name an
      // error reports. A root that is not a ConstraintLayout throws ClassCastException here, after
      // six children were found but before printingStateLayout is searched.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.printingStateLayout;
      // This is a separate ConstraintLayout found under the root, distinct from main.
      ConstraintLayout printingStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (printingStateLayout == null) {
        break missingId;
      }

      id = R.id.tvPaperAbnormalTip;
      TextView tvPaperAbnormalTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPaperAbnormalTip == null) {
        break missingId;
      }

      id = R.id.tvPrint2;
      TextView tvPrint2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrint2 == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvTip2;
      TextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.waveView;
      // The assignment checks the library widget's type as well as its presence; a view of another
      // class with this id throws ClassCastException.
      WaveLoadingView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once through main, so both fields hold the
      // same object.
      return new ActivityPrintBinding((ConstraintLayout) rootView, bottomPlaceholder, btnHide,
          btnPrintState, imgPhotoLayout, imgPrintComplete, imgSrcBeauty, main, printingStateLayout,
          tvPaperAbnormalTip, tvPrint2, tvProgress, tvTip, tvTip2, tvTitle, waveView);
    }
    // For example, if only tvTip2 is absent, id equals R.id.tvTip2 at the break, and tvTitle and
    // waveView go unchecked. The exception text is the fixed prefix followed by the full
    // package:id/tvTip2 resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
