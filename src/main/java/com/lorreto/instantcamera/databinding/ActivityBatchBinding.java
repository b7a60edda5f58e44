/*
 * Typed access to the four id'd children of the activity_batch layout, whose title area is an
 * included layout wrapped in a TitieViewBinding. bind checks the children in order and creates the
 * binding only if all exist; otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityBatchBinding
  implements ViewBinding
{
  public final AppCompatButton batchPrint;
  public final ConstraintLayout bottomView;
  public final RecyclerView pictureRecyclerView;
  public final TitieViewBinding printerTitleLayout;
  /**
   * Root passed to bind, cast to ConstraintLayout; exposed via getRoot.
   */
  private final ConstraintLayout rootView;

  private ActivityBatchBinding(ConstraintLayout rootView, AppCompatButton batchPrint, ConstraintLayout bottomView, RecyclerView pictureRecyclerView, TitieViewBinding printerTitleLayout)
  {
    this.rootView = rootView;
    this.batchPrint = batchPrint;
    this.bottomView = bottomView;
    this.pictureRecyclerView = pictureRecyclerView;
    this.printerTitleLayout = printerTitleLayout;
  }

  /**
   * id tracks the lookup in progress; if pictureRecyclerView is absent, id still equals
   * R.id.pictureRecyclerView when the exception is built.
   */
  public static ActivityBatchBinding bind(View view)
  {
    int id = R.id.batchPrint;
    AppCompatButton batchPrint = (AppCompatButton)ViewBindings.findChildViewById(view, id);
    if (batchPrint != null)
    {
      id = R.id.bottomView;
      ConstraintLayout bottomView = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
      if (bottomView != null)
      {
        id = R.id.pictureRecyclerView;
        RecyclerView pictureRecyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
        if (pictureRecyclerView != null)
        {
          id = R.id.printerTitleLayout;
          View printerTitleLayoutView = ViewBindings.findChildViewById(view, id);
          if (printerTitleLayoutView != null)
          {
            // The title root is wrapped before construction, so its own children are resolved here
            // too.
            TitieViewBinding printerTitleLayout = TitieViewBinding.bind(printerTitleLayoutView);
            return new ActivityBatchBinding((ConstraintLayout)view, batchPrint, bottomView, pictureRecyclerView, printerTitleLayout);
          }
        }
      }
    }
    // Reached from any failed check.
    throw new NullPointerException("Missing required view with ID: ".concat(String.valueOf(view.getResources().getResourceName(id))));
  }

  public static ActivityBatchBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so bind receives the layout root; a true attachToParent then
   * requires a non-null parent for addView.
   */
  public static ActivityBatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    View root = inflater.inflate(R.layout.activity_batch, parent, false);
    if (attachToParent)
      parent.addView(root);
    return bind(root);
  }

  @Override
  public final ConstraintLayout getRoot()
  {
    return this.rootView;
  }
}
