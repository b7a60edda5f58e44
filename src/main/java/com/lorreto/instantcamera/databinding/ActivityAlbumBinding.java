/*
 * Holds typed references to every id'd view of the activity_album layout, so callers avoid
 * repeated lookups. inflate builds the layout and hands its root to bind. bind finds each child by
 * id in a fixed order and wraps the three included sub-layouts in their own binding classes before
 * it constructs the instance. Any missing view stops the chain with a NullPointerException naming
 * that id, so a binding either has every field set or is never created.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.EmptyDataLayoutBinding;
import com.lorreto.modulecommon.databinding.TabarTitleLayoutBinding;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityAlbumBinding
  implements ViewBinding
{
  public final TextView backupBt;
  public final AppCompatButton batchPrint;
  public final View bottomPlaceholder;
  public final ConstraintLayout bottomView;
  public final TextView deleteBt;
  public final LinearLayout emptyDataLayout;
  /**
   * Binding over the included empty-data layout, built from the view found under
   * emptyDataLayoutContent; its inner views are reached through it rather than as fields here.
   */
  public final EmptyDataLayoutBinding emptyDataLayoutContent;
  public final LinearLayout permissonLayout;
  public final NoPermissionPageBinding permissonLayoutContent;
  public final RecyclerView pictureRecyclerView;
  public final TabarTitleLayoutBinding printerTitleLayout;
  public final SmartRefreshLayout refreshLayout;
  /**
   * The view given to bind, cast to ConstraintLayout; private and exposed only through getRoot.
   */
  private final ConstraintLayout rootView;
  public final LinearLayout stateLayout;
  public final TabLayout tabTypeLayout;
  public final View topview;

  /**
   * Only bind calls this, after checking each argument is non-null.
   */
  private ActivityAlbumBinding(ConstraintLayout rootView, TextView backupBt, AppCompatButton batchPrint, View bottomPlaceholder, ConstraintLayout bottomView, TextView deleteBt, LinearLayout emptyDataLayout, EmptyDataLayoutBinding emptyDataLayoutContent, LinearLayout permissonLayout, NoPermissionPageBinding permissonLayoutContent, RecyclerView pictureRecyclerView, TabarTitleLayoutBinding printerTitleLayout, SmartRefreshLayout refreshLayout, LinearLayout stateLayout, TabLayout tabTypeLayout, View topview)
  {
    this.rootView = rootView;
    this.backupBt = backupBt;
    this.batchPrint = batchPrint;
    this.bottomPlaceholder = bottomPlaceholder;
    this.bottomView = bottomView;
    this.deleteBt = deleteBt;
    this.emptyDataLayout = emptyDataLayout;
    this.emptyDataLayoutContent = emptyDataLayoutContent;
    this.permissonLayout = permissonLayout;
    this.permissonLayoutContent = permissonLayoutContent;
    this.pictureRecyclerView = pictureRecyclerView;
    this.printerTitleLayout = printerTitleLayout;
    this.refreshLayout = refreshLayout;
    this.stateLayout = stateLayout;
    this.tabTypeLayout = tabTypeLayout;
    this.topview = topview;
  }

  /**
   * view must be the root of an activity_album hierarchy: children are looked up beneath it, and
   * it is cast to ConstraintLayout at the end, so another root type fails with ClassCastException.
   */
  public static ActivityAlbumBinding bind(View view)
  {
    // id is reassigned before each lookup so that, when one fails, it still holds the id that was
    // not found; for example, if backupBt exists but batchPrint does not, the exception names
    // batchPrint.
    int id = R.id.backupBt;
    TextView backupBt = (TextView)ViewBindings.findChildViewById(view, id);
    if (backupBt != null)
    {
      id = R.id.batchPrint;
      AppCompatButton batchPrint = (AppCompatButton)ViewBindings.findChildViewById(view, id);
      if (batchPrint != null)
      {
        id = R.id.bottomPlaceholder;
        View bottomPlaceholder = ViewBindings.findChildViewById(view, id);
        if (bottomPlaceholder != null)
        {
          id = R.id.bottomView;
          ConstraintLayout bottomView = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
          if (bottomView != null)
          {
            id = R.id.deleteBt;
            TextView deleteBt = (TextView)ViewBindings.findChildViewById(view, id);
            if (deleteBt != null)
            {
              id = R.id.emptyDataLayout;
              LinearLayout emptyDataLayout = (LinearLayout)ViewBindings.findChildViewById(view, id);
              if (emptyDataLayout != null)
              {
                id = R.id.emptyDataLayoutContent;
                View emptyDataLayoutContentView = ViewBindings.findChildViewById(view, id);
                if (emptyDataLayoutContentView != null)
                {
                  // Included layouts are wrapped in their own binding as soon as their root is
                  // found, so their inner views are resolved before the later lookups here.
                  EmptyDataLayoutBinding emptyDataLayoutContent = EmptyDataLayoutBinding.bind(emptyDataLayoutContentView);
                  id = R.id.permissonLayout;
                  LinearLayout permissonLayout = (LinearLayout)ViewBindings.findChildViewById(view, id);
                  if (permissonLayout != null)
                  {
                    id = R.id.permissonLayoutContent;
                    View permissonLayoutContentView = ViewBindings.findChildViewById(view, id);
                    if (permissonLayoutContentView != null)
                    {
                      NoPermissionPageBinding permissonLayoutContent = NoPermissionPageBinding.bind(permissonLayoutContentView);
                      id = R.id.pictureRecyclerView;
                      RecyclerView pictureRecyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
                      if (pictureRecyclerView != null)
                      {
                        id = R.id.printerTitleLayout;
                        View printerTitleLayoutView = ViewBindings.findChildViewById(view, id);
                        if (printerTitleLayoutView != null)
                        {
                          TabarTitleLayoutBinding printerTitleLayout = TabarTitleLayoutBinding.bind(printerTitleLayoutView);
                          id = R.id.refreshLayout;
                          SmartRefreshLayout refreshLayout = (SmartRefreshLayout)ViewBindings.findChildViewById(view, id);
                          if (refreshLayout != null)
                          {
                            id = R.id.stateLayout;
                            LinearLayout stateLayout = (LinearLayout)ViewBindings.findChildViewById(view, id);
                            if (stateLayout != null)
                            {
                              id = R.id.tabTypeLayout;
                              TabLayout tabTypeLayout = (TabLayout)ViewBindings.findChildViewById(view, id);
                              if (tabTypeLayout != null)
                              {
                                id = R.id.topview;
                                View topview = ViewBindings.findChildViewById(view, id);
                                // Reached only when all fifteen lookups succeeded; the root itself
                                // is the view passed in, not a looked-up child.
                                if (topview != null)
                                  return new ActivityAlbumBinding((ConstraintLayout)view, backupBt, batchPrint, bottomPlaceholder, bottomView, deleteBt, emptyDataLayout, emptyDataLayoutContent, permissonLayout, permissonLayoutContent, pictureRecyclerView, printerTitleLayout, refreshLayout, stateLayout, tabTypeLayout, topview);
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Every failed check falls through to here; getResourceName turns the numeric id into its
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(String.valueOf(view.getResources().getResourceName(id))));
  }

  public static ActivityAlbumBinding inflate(LayoutInflater inflater)
  {
    // With no parent, the root is left detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  public static ActivityAlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // Inflating with attachToRoot false makes inflate return the layout root itself, which bind
    // needs; attaching is done separately below so the parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_album, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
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
