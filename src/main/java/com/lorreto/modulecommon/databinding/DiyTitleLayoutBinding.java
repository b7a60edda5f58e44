/*
 * Binds the diy_title_layout header: a ConstraintLayout root with a back image, a right-side
 * button and text, a titleView container and two included sub-layouts. bind finds each child in
 * order. For the two includes, it hands the found view to the nested binding's bind, which checks
 * and wraps that view's own children, and it stores the nested bindings instead of the raw views.
 * Callers reach the included children through those bindings, for example diyBeaty.btnComplete.
 */
package com.lorreto.modulecommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.modulecommon.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DiyTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final DiyTitleCenterBeatyBinding diyBeaty;

  @NonNull
  public final DiyTitleCenterTabarBinding diyTabLayout;

  @NonNull
  public final AppCompatButton rightBt;

  @NonNull
  public final TextView rightTv;

  @NonNull
  public final LinearLayout titleView;

  private DiyTitleLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImg,
      @NonNull DiyTitleCenterBeatyBinding diyBeaty,
      @NonNull DiyTitleCenterTabarBinding diyTabLayout, @NonNull AppCompatButton rightBt,
      @NonNull TextView rightTv, @NonNull LinearLayout titleView) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.diyBeaty = diyBeaty;
    this.diyTabLayout = diyTabLayout;
    this.rightBt = rightBt;
    this.rightTv = rightTv;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiyTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiyTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The addView below requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.diy_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiyTitleLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.backImg;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.diyBeaty;
      // Found as a plain View because the field holds a binding rather than the view, and the
      // nested bind does the typing and casting.
      View diyBeaty = ViewBindings.findChildViewById(rootView, id);
      if (diyBeaty == null) {
        break missingId;
      }
      // Runs before the remaining lookups. If the included layout lacks btnComplete or btnPopMenu,
      // the nested bind throws its own NullPointerException naming the inner id, and that
      // exception leaves this method uncaught.
      DiyTitleCenterBeatyBinding binding_diyBeaty = DiyTitleCenterBeatyBinding.bind(diyBeaty);

      id = R.id.diyTabLayout;
      View diyTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (diyTabLayout == null) {
        break missingId;
      }
      // In the same way, the included view must be a ConstraintLayout holding tabLayout, or the
      // nested bind throws before rightBt is checked.
      DiyTitleCenterTabarBinding binding_diyTabLayout = DiyTitleCenterTabarBinding.bind(diyTabLayout);

      id = R.id.rightBt;
      AppCompatButton rightBt = ViewBindings.findChildViewById(rootView, id);
      if (rightBt == null) {
        break missingId;
      }

      id = R.id.rightTv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      id = R.id.titleView;
      LinearLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when every direct and nested lookup succeeds. The root must be a
      // ConstraintLayout, or the cast throws.
      return new DiyTitleLayoutBinding((ConstraintLayout) rootView, backImg, binding_diyBeaty,
          binding_diyTabLayout, rightBt, rightTv, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
