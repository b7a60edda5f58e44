/*
 * Binds a dialog layout with a title text, a placeholder view, a button container and cancel and
 * confirm text views, keeping each as a final typed field. The static inflate methods inflate the
 * layout and pass its root to bind, which checks the five children in declaration order and stops
 * at the first one that is absent. DialogColorCorrectionBinding also calls bind on an included
 * view, so every ID checked here must exist inside that included layout as well as in a standalone
 * inflation.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBottomViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomDialogTitle;

  /**
   * Held as a plain View because bind only requires that a view with this ID exists; no
   * widget-specific type is asked of it.
   */
  @NonNull
  public final View bottomPlaceholder;

  @NonNull
  public final ConstraintLayout btnView;

  @NonNull
  public final TextView cancelBt;

  @NonNull
  public final TextView sureBt;

  private DialogBottomViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomDialogTitle, @NonNull View bottomPlaceholder,
      @NonNull ConstraintLayout btnView, @NonNull TextView cancelBt, @NonNull TextView sureBt) {
    this.rootView = rootView;
    this.bottomDialogTitle = bottomDialogTitle;
    this.bottomPlaceholder = bottomPlaceholder;
    this.btnView = btnView;
    this.cancelBt = cancelBt;
    this.sureBt = sureBt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomViewBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block on the first null skips the constructor and leaves id on
    // the missing view, which the code after the block turns into the exception message.
    missingId: {
      id = R.id.bottomDialogTitle;
      TextView bottomDialogTitle = ViewBindings.findChildViewById(rootView,id);
      if (bottomDialogTitle == null) {
        break missingId;
      }

      id = R.id.bottomPlaceholder;
      View bottomPlaceholder = ViewBindings.findChildViewById(rootView,id);
      if (bottomPlaceholder == null) {
        break missingId;
      }

      id = R.id.btnView;
      ConstraintLayout btnView = ViewBindings.findChildViewById(rootView,id);
      if (btnView == null) {
        break missingId;
      }

      id = R.id.cancelBt;
      TextView cancelBt = ViewBindings.findChildViewById(rootView,id);
      if (cancelBt == null) {
        break missingId;
      }

      id = R.id.sureBt;
      TextView sureBt = ViewBindings.findChildViewById(rootView,id);
      if (sureBt == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout, which also holds when this layout is used
      // as the included dgView of the color correction dialog.
      return new DialogBottomViewBinding((ConstraintLayout) rootView, bottomDialogTitle,
          bottomPlaceholder, btnView, cancelBt, sureBt);
    }
    // getResourceName maps the int ID back to a readable name such as package:id/sureBt, so the
    // error tells which child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
