/*
 * Exposes the views of dialog_common_input_value through typed final fields: an XEditText, a
 * BLFrameLayout and four TextViews under a BLFrameLayout root. inflate creates the layout and
 * calls bind, which finds each child by id and either returns the holder or throws for the first
 * id it cannot find.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreto.modulecommon.R;
import com.lorreto.ui.XEditText;
import com.noober.background.view.BLFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCommonInputValueBinding implements ViewBinding {
  /**
   * Both the root and flInput are BLFrameLayout. The root comes from the cast in bind and flInput
   * from the fl_input lookup among the root's children, so they are different views.
   */
  private final BLFrameLayout rootView;

  public final XEditText etInput;

  public final BLFrameLayout flInput;

  public final TextView tvCancel;

  public final TextView tvConfirm;

  public final TextView tvDescribe;

  public final TextView tvTitle;

  public static DialogCommonInputValueBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, then adds the view itself when asked; with
   * attachToParent false, the caller decides where the returned root goes.
   */
  public static DialogCommonInputValueBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_common_input_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public BLFrameLayout getRoot() {
    return rootView;
  }

  private DialogCommonInputValueBinding(BLFrameLayout rootView,
      XEditText etInput, BLFrameLayout flInput, TextView tvCancel,
      TextView tvConfirm, TextView tvDescribe, TextView tvTitle) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.flInput = flInput;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvDescribe = tvDescribe;
    this.tvTitle = tvTitle;
  }

  /**
   * Requires all six ids under rootView, so a layout that omits tv_describe makes every bind
   * throw, even if that view is never used.
   */
  public static DialogCommonInputValueBinding bind(View rootView) {
    int id;
    // The ids are snake_case while the fields are camelCase. Renaming an id in the layout means
    // changing its R.id reference here.
    missingId: {
      id = R.id.et_input;
      XEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.fl_input;
      BLFrameLayout flInput = ViewBindings.findChildViewById(rootView, id);
      if (flInput == null) {
        break missingId;
      }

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

      id = R.id.tv_describe;
      TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribe == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogCommonInputValueBinding((BLFrameLayout) rootView, etInput, flInput, tvCancel,
          tvConfirm, tvDescribe, tvTitle);
    }
    // id still holds the value from the failed step, and getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
