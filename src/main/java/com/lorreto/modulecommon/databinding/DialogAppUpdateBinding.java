/*
 * Holds typed references to the views of the dialog_app_update layout. inflate builds the view
 * tree and hands it to bind, which finds five required children by id and packs them, with the
 * ConstraintLayout root, into an immutable instance. Callers reach the views through the public
 * final fields and the root through getRoot.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogAppUpdateBinding implements ViewBinding {
  /**
   * The same view that bind received, kept as a ConstraintLayout; bind casts it, so a root of any
   * other type fails there with ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final RecyclerView appUpgradeRecyclerView;

  public final AppCompatButton btnUpdate;

  public final ImageView closeBt;

  public final LinearLayout contentView;

  public final TextView tvTitle;

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  public static DialogAppUpdateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogAppUpdateBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false, so parent only supplies layout parameters and the
    // view is added by hand below; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private DialogAppUpdateBinding(ConstraintLayout rootView,
      RecyclerView appUpgradeRecyclerView, AppCompatButton btnUpdate,
      ImageView closeBt, LinearLayout contentView, TextView tvTitle) {
    this.rootView = rootView;
    this.appUpgradeRecyclerView = appUpgradeRecyclerView;
    this.btnUpdate = btnUpdate;
    this.closeBt = closeBt;
    this.contentView = contentView;
    this.tvTitle = tvTitle;
  }

  public static DialogAppUpdateBinding bind(View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id set to the first missing view; if
    // btnUpdate is absent, id is R.id.btnUpdate when control reaches the throw.
    missingId: {
      id = R.id.appUpgradeRecyclerView;
      RecyclerView appUpgradeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appUpgradeRecyclerView == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      AppCompatButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.closeBt;
      ImageView closeBt = ViewBindings.findChildViewById(rootView, id);
      if (closeBt == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogAppUpdateBinding((ConstraintLayout) rootView, appUpgradeRecyclerView, btnUpdate, closeBt, contentView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
