/*
 * Holds typed references to the views of the activity_otaactivity layout. Either inflate overload
 * loads the layout and passes the root to bind, which finds each required child by id and fills
 * the final fields through the private constructor. The root ConstraintLayout is exposed both by
 * getRoot and by the main field, and the title area is exposed as a nested
 * StandardTitleLayoutBinding rather than a plain view. The first absent child stops bind with a
 * NullPointerException naming its id.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.StepProgressView;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityOtaactivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatButton startOta;

  @NonNull
  public final StepProgressView stepProgressView;

  @NonNull
  public final StandardTitleLayoutBinding titleView;

  @NonNull
  public final LinearLayout topView;

  private ActivityOtaactivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main, @NonNull AppCompatButton startOta,
      @NonNull StepProgressView stepProgressView, @NonNull StandardTitleLayoutBinding titleView,
      @NonNull LinearLayout topView) {
    this.rootView = rootView;
    this.main = main;
    this.startOta = startOta;
    this.stepProgressView = stepProgressView;
    this.titleView = titleView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so it only supplies layout parameters for the root;
    // attaching is done below, so a true flag needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_otaactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaactivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      // No lookup here: the root itself becomes main, so main and rootView are the same object,
      // and a root of another type throws ClassCastException before any id is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.startOta;
      AppCompatButton startOta = ViewBindings.findChildViewById(rootView, id);
      if (startOta == null) {
        break missingId;
      }

      id = R.id.stepProgressView;
      StepProgressView stepProgressView = ViewBindings.findChildViewById(rootView, id);
      if (stepProgressView == null) {
        break missingId;
      }

      id = R.id.titleView;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The included title view is wrapped in its own binding, and that binding's bind resolves
      // the children inside it.
      StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

      id = R.id.topView;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      return new ActivityOtaactivityBinding((ConstraintLayout) rootView, main, startOta,
          stepProgressView, binding_titleView, topView);
    }
    // Reached only through a break, so id still holds the failed lookup's id. For example, if
    // stepProgressView is absent, topView is never searched and the message ends with that id's
    // full resource name in package:id/stepProgressView form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
