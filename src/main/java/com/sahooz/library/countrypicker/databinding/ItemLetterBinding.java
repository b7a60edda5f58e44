/*
 * Wraps the item_letter layout, whose root is itself a single TextView. There are no children to
 * look up; bind only checks the root and casts it.
 */
package com.sahooz.library.countrypicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.sahooz.library.countrypicker.R;

public final class ItemLetterBinding implements ViewBinding {
  private final TextView rootView;

  private ItemLetterBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ItemLetterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemLetterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_letter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null root throws right away; a root that is not a TextView fails the cast with a
   * ClassCastException.
   */
  public static ItemLetterBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemLetterBinding((TextView) rootView);
  }
}
