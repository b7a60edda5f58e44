/*
 * Binds the dialog_bottom_input layout, a LinearLayout root holding an AppCompatButton, an
 * EditText and an ImageView, to a typed holder. inflate creates the tree and defers to bind, which
 * looks up the three children and either builds the holder or throws.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBottomInputBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AppCompatButton btnConfirm;

  public final EditText etInput;

  public final ImageView imgClearText1;

  public static DialogBottomInputBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBottomInputBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced false here, so parent only shapes the layout parameters; the later
    // addView attaches the view, and bind then runs on the attached view.
    View root = inflater.inflate(R.layout.dialog_bottom_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private DialogBottomInputBinding(LinearLayout rootView,
      AppCompatButton btnConfirm, EditText etInput,
      ImageView imgClearText1) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etInput = etInput;
    this.imgClearText1 = imgClearText1;
  }

  public static DialogBottomInputBinding bind(View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, so only one missing view is reported
    // even when several are absent.
    missingId: {
      id = R.id.btnConfirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.imgClearText1;
      ImageView imgClearText1 = ViewBindings.findChildViewById(rootView, id);
      if (imgClearText1 == null) {
        break missingId;
      }

      return new DialogBottomInputBinding((LinearLayout) rootView, btnConfirm, etInput, imgClearText1);
    }
    // getResourceName yields the full package:type/entry name, for example ending in id/etInput
    // when etInput is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
