/*
 * Binds the fragment_about screen: a ConstraintLayout with a nested title binding, a RecyclerView
 * and a TextView exposed as tvIcp. inflate builds the layout and calls bind. bind first wraps the
 * title container with TitleCommonViewBinding.bind, then resolves rv and tvIcp, and throws naming
 * the first id it cannot find.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentAboutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Exposes the nested binding over the view found under R.id.commonTitle.
   */
  public final TitleCommonViewBinding commonTitle;

  public final RecyclerView rv;

  public final TextView tvIcp;

  public static FragmentAboutBinding inflate(LayoutInflater inflater) {
    // Uses no parent, so the caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  public static FragmentAboutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    // A true attachToParent calls addView and so requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragmentAboutBinding(ConstraintLayout rootView, TitleCommonViewBinding commonTitle,
      RecyclerView rv, TextView tvIcp) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.rv = rv;
    this.tvIcp = tvIcp;
  }

  /**
   * Order matters for error reporting. Example: if both rv and tv_icp are missing, the chain stops
   * at rv, so the message names rv and tvIcp is not searched.
   */
  public static FragmentAboutBinding bind(View rootView) {
    // Falls through to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.commonTitle;
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle != null) {
        // Created as soon as the title container is found, before the remaining lookups run.
        TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);
        id = R.id.rv;
        RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
        if (rv != null) {
          id = R.id.tv_icp;
          TextView tvIcp = ViewBindings.findChildViewById(rootView, id);
          if (tvIcp != null) {
            // The root cast throws ClassCastException unless the layout's top view is a
            // ConstraintLayout.
            return new FragmentAboutBinding((ConstraintLayout) rootView, binding_commonTitle, rv, tvIcp);
          }
        }
      }
      break missingId;
    }
    // Reached only after a null lookup; the resource name of id identifies the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
