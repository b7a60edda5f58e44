/*
 * Binds the drag_view layout, rooted in a LinearLayout, to final fields for its seven named
 * children. These are a content FrameLayout, block and cover images, a SeekBar, two tip text views
 * and a flash view. inflate creates the hierarchy and delegates to bind. bind resolves every child
 * once, in declaration order, and throws naming the first absent id. Because the fields are final,
 * the binding keeps the result of that one lookup for its whole lifetime.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.view.DiyStyleTextView;
import com.noober.background.view.BLImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DragViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FrameLayout dragFlContent;

  public final ImageView dragIvBlock;

  public final BLImageView dragIvCover;

  public final SeekBar dragSb;

  public final DiyStyleTextView dragTvTips;

  public final TextView dragTvTips2;

  /**
   * Typed only as View, so any view class under drag_v_flash is accepted without a cast failure.
   */
  public final View dragVFlash;

  public static DragViewBinding inflate(LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  public static DragViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.drag_view, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private DragViewBinding(LinearLayout rootView, FrameLayout dragFlContent, ImageView dragIvBlock,
      BLImageView dragIvCover, SeekBar dragSb, DiyStyleTextView dragTvTips, TextView dragTvTips2,
      View dragVFlash) {
    this.rootView = rootView;
    this.dragFlContent = dragFlContent;
    this.dragIvBlock = dragIvBlock;
    this.dragIvCover = dragIvCover;
    this.dragSb = dragSb;
    this.dragTvTips = dragTvTips;
    this.dragTvTips2 = dragTvTips2;
    this.dragVFlash = dragVFlash;
  }

  /**
   * Each result of findChildViewById is implicitly cast to its variable's type. A view with a
   * matching id but the wrong class therefore throws ClassCastException instead of the
   * missing-view message. Example: a ProgressBar under drag_sb is not a SeekBar, so that lookup
   * fails with a cast error.
   */
  public static DragViewBinding bind(View rootView) {
    // Falls through to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.drag_fl_content;
      FrameLayout dragFlContent = ViewBindings.findChildViewById(rootView, id);
      if (dragFlContent != null) {
        id = R.id.drag_iv_block;
        ImageView dragIvBlock = ViewBindings.findChildViewById(rootView, id);
        if (dragIvBlock != null) {
          id = R.id.drag_iv_cover;
          BLImageView dragIvCover = ViewBindings.findChildViewById(rootView, id);
          if (dragIvCover != null) {
            id = R.id.drag_sb;
            SeekBar dragSb = ViewBindings.findChildViewById(rootView, id);
            if (dragSb != null) {
              id = R.id.drag_tv_tips;
              DiyStyleTextView dragTvTips = ViewBindings.findChildViewById(rootView, id);
              if (dragTvTips != null) {
                id = R.id.drag_tv_tips2;
                TextView dragTvTips2 = ViewBindings.findChildViewById(rootView, id);
                if (dragTvTips2 != null) {
                  id = R.id.drag_v_flash;
                  View dragVFlash = ViewBindings.findChildViewById(rootView, id);
                  if (dragVFlash != null) {
                    // The root cast requires the layout's top view to be a LinearLayout.
                    return new DragViewBinding((LinearLayout) rootView, dragFlContent, dragIvBlock, dragIvCover, dragSb, dragTvTips, dragTvTips2, dragVFlash);
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    // Reached only after a null lookup; id still holds the id of that first absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
