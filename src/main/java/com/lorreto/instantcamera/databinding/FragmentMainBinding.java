/*
 * Connects the two views of R.layout.fragment_main, a ViewPager2 and a PageNavigationView, to
 * typed fields. inflate inflates the layout and hands the root to bind. bind finds both ids and
 * throws if either is absent, and otherwise it casts the root to ConstraintLayout for getRoot.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PageNavigationView pageNavigationView;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull PageNavigationView pageNavigationView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.pageNavigationView = pageNavigationView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not the parent, comes back. It is added to
    // the parent by hand only when asked, which throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw with id still set to the id that failed, so
    // pageNavigationView is reported before viewPager.
    missingId: {
      id = R.id.pageNavigationView;
      PageNavigationView pageNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (pageNavigationView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentMainBinding((ConstraintLayout) rootView, pageNavigationView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
