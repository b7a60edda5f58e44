/*
 * Exposes the dialog_print_ready layout, a ConstraintLayout root containing two TextViews, a
 * LinearLayout and a count TextView, through final fields. The inflate overloads inflate the
 * layout detached, add it to a parent only when asked, and call bind with the root. bind looks up
 * the four IDs in order. It returns a binding only when every lookup succeeds and otherwise throws
 * a NullPointerException carrying the missing view's resource name.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogPrintReadyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnPrintNow;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvPrintCount;

  /**
   * Private, so every instance comes from bind with all four views already found.
   */
  private DialogPrintReadyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnPrintNow, @NonNull LinearLayout titleLayout,
      @NonNull TextView tvPrintCount) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnPrintNow = btnPrintNow;
    this.titleLayout = titleLayout;
    this.tvPrintCount = tvPrintCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintReadyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrintReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because a true value would make inflate return parent, and bind needs
    // the layout's own root.
    View root = inflater.inflate(R.layout.dialog_print_ready, parent, false);
    // This path requires a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrintReadyBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to the ID that was missing, so the throw below can
    // name it.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnPrintNow;
      TextView btnPrintNow = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintNow == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvPrintCount;
      TextView tvPrintCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPrintCount == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all four
      // lookups succeeded.
      return new DialogPrintReadyBinding((ConstraintLayout) rootView, btnCancel, btnPrintNow,
          titleLayout, tvPrintCount);
    }
    // Lookups go btnCancel, btnPrintNow, titleLayout, tvPrintCount. If titleLayout and
    // tvPrintCount are both absent, only titleLayout appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
