/*
 * Caches typed references to the id'd views of the activity_author_detail layout, including the
 * included top bar, which is wrapped in its own binding. inflate creates the layout detached and
 * passes its root to bind. bind checks eleven children in order and builds the instance only when
 * every one is present; the first absent id ends the search with a NullPointerException naming it.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityAuthorDetailBinding
  implements ViewBinding
{

  public final FrameLayout contentContainer;
  public final ConstraintLayout contentLayout;
  public final LinearLayout emptyLayout;
  public final ImageView imgUserIcon;
  public final TextView likeCountTv;
  public final TextView publishCountTv;
  public final RecyclerView templateRecyclerView;
  /**
   * Binding for the included title layout, built from the view found under the topBar id.
   */
  public final StandardTitleLayoutBinding topBar;
  public final TextView userIdTv;
  public final LinearLayout userInfoLayout;
  public final TextView userNameTv;
  /**
   * The view given to bind, cast to ConstraintLayout; returned by getRoot.
   */
  private final ConstraintLayout rootView;

  private ActivityAuthorDetailBinding(ConstraintLayout rootView, FrameLayout contentContainer, ConstraintLayout contentLayout, LinearLayout emptyLayout, ImageView imgUserIcon, TextView likeCountTv, TextView publishCountTv, RecyclerView templateRecyclerView, StandardTitleLayoutBinding topBar, TextView userIdTv, LinearLayout userInfoLayout, TextView userNameTv)
  {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.contentLayout = contentLayout;
    this.emptyLayout = emptyLayout;
    this.imgUserIcon = imgUserIcon;
    this.likeCountTv = likeCountTv;
    this.publishCountTv = publishCountTv;
    this.templateRecyclerView = templateRecyclerView;
    this.topBar = topBar;
    this.userIdTv = userIdTv;
    this.userInfoLayout = userInfoLayout;
    this.userNameTv = userNameTv;
  }

  /**
   * Lookups run from contentContainer to userNameTv, and id always holds the id being checked.
   * After a failure at, say, likeCountTv, the message names likeCountTv, not an earlier view.
   */
  public static ActivityAuthorDetailBinding bind(View view)
  {
    int id = R.id.contentContainer;
    FrameLayout contentContainer = (FrameLayout)ViewBindings.findChildViewById(view, id);
    if (contentContainer != null)
    {
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
      if (contentLayout != null)
      {
        id = R.id.emptyLayout;
        LinearLayout emptyLayout = (LinearLayout)ViewBindings.findChildViewById(view, id);
        if (emptyLayout != null)
        {
          id = R.id.imgUserIcon;
          ImageView imgUserIcon = (ImageView)ViewBindings.findChildViewById(view, id);
          if (imgUserIcon != null)
          {
            id = R.id.likeCountTv;
            TextView likeCountTv = (TextView)ViewBindings.findChildViewById(view, id);
            if (likeCountTv != null)
            {
              id = R.id.publishCountTv;
              TextView publishCountTv = (TextView)ViewBindings.findChildViewById(view, id);
              if (publishCountTv != null)
              {
                id = R.id.templateRecyclerView;
                RecyclerView templateRecyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
                if (templateRecyclerView != null)
                {
                  id = R.id.topBar;
                  View topBarView = ViewBindings.findChildViewById(view, id);
                  if (topBarView != null)
                  {
                    // topBar is bound as soon as its root is found, so its inner lookups run
                    // before userIdTv is checked.
                    StandardTitleLayoutBinding topBar = StandardTitleLayoutBinding.bind(topBarView);
                    id = R.id.userIdTv;
                    TextView userIdTv = (TextView)ViewBindings.findChildViewById(view, id);
                    if (userIdTv != null)
                    {
                      id = R.id.userInfoLayout;
                      LinearLayout userInfoLayout = (LinearLayout)ViewBindings.findChildViewById(view, id);
                      if (userInfoLayout != null)
                      {
                        id = R.id.userNameTv;
                        TextView userNameTv = (TextView)ViewBindings.findChildViewById(view, id);
                        // Only this branch returns; the cast requires the bound root to be a
                        // ConstraintLayout.
                        if (userNameTv != null)
                          return new ActivityAuthorDetailBinding((ConstraintLayout)view, contentContainer, contentLayout, emptyLayout, imgUserIcon, likeCountTv, publishCountTv, templateRecyclerView, topBar, userIdTv, userInfoLayout, userNameTv);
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
    // getResourceName turns the numeric id into a readable resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(String.valueOf(view.getResources().getResourceName(id))));
  }

  /**
   * Shortcut for a detached root: no parent is given and nothing is attached.
   */
  public static ActivityAuthorDetailBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  public static ActivityAuthorDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // attachToRoot is false so inflate returns the layout root, not the parent; the parent still
    // lends its layout params to the root.
    View root = inflater.inflate(R.layout.activity_author_detail, parent, false);
    // A null parent with attachToParent true fails at addView.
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
