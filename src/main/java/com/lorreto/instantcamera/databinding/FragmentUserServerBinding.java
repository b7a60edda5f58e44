/*
 * Gives typed access to the views of the fragment_user_server layout. The inflate overloads build
 * the tree and pass its root to bind, which looks up commonTitle, iv_app_logo, rv and tv_app_name
 * in that order. The included commonTitle view is wrapped in a TitleCommonViewBinding before the
 * other lookups. The first missing id aborts bind with a NullPointerException that names it, and
 * the private constructor runs only after all four lookups succeed.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentUserServerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding over the included layout, not a View itself.
   */
  @NonNull
  public final TitleCommonViewBinding commonTitle;

  @NonNull
  public final ImageView ivAppLogo;

  /**
   * The RecyclerView is handed over as found, and no adapter is set here, so the caller must
   * supply one before it shows any items.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvAppName;

  private FragmentUserServerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleCommonViewBinding commonTitle, @NonNull ImageView ivAppLogo,
      @NonNull RecyclerView rv, @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.ivAppLogo = ivAppLogo;
    this.rv = rv;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root rather than the parent.
    // Attaching, when requested, happens on the next line and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserServerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // id is stored before each lookup so the code after the block can report exactly the id that
      // was missing. If iv_app_logo is absent, for example, rv and tv_app_name are never looked
      // up.
      id = R.id.commonTitle;
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }
      TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);

      id = R.id.iv_app_logo;
      ImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      return new FragmentUserServerBinding((ConstraintLayout) rootView, binding_commonTitle,
          ivAppLogo, rv, tvAppName);
    }
    // Converts the failing numeric id back into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
