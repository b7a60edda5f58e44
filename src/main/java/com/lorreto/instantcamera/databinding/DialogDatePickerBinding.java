/*
 * Binds the dialog_date_picker layout, whose root is a BLConstraintLayout holding a
 * DateWheelLayout and three TextViews. inflate creates the views and hands the root to bind. bind
 * looks up four ids in order and throws on the first missing one; otherwise it returns a binding
 * whose fields all refer to found views.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.view.DateWheelLayout;
import com.noober.background.view.BLConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogDatePickerBinding implements ViewBinding {

  /**
   * Typed as BLConstraintLayout because bind casts the root to that class. A layout with a
   * different top element fails there with ClassCastException.
   */
  @NonNull private final BLConstraintLayout rootView;

  @NonNull public final DateWheelLayout dateWheelLayout;

  @NonNull public final TextView tvCancel;

  @NonNull public final TextView tvConfirm;

  @NonNull public final TextView tvTitle;

  private DialogDatePickerBinding(@NonNull BLConstraintLayout rootView,
      @NonNull DateWheelLayout dateWheelLayout, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dateWheelLayout = dateWheelLayout;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the layout's own root is returned;
    // attaching is done below only on request.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.dateWheelLayout;
      DateWheelLayout dateWheelLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateWheelLayout == null) {
        break missingId;
      }

      // The resource ids use underscores while the fields use camel case, so an error for this
      // view names tv_cancel rather than tvCancel.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four views were found.
      return new DialogDatePickerBinding((BLConstraintLayout) rootView, dateWheelLayout, tvCancel,
          tvConfirm, tvTitle);
    }
    // Looked up by the id of the first lookup that failed, so the message names exactly one view
    // even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
