/*
 * Binds the activity_beautify layout's id'd views into typed fields: the option entries, the
 * GPUImageView that shows the picture, the frame and sticker layers, a loading cover and the
 * included title bar. inflate creates the layout detached and passes its root to bind. bind checks
 * each child in order and builds the instance only when all are present. A missing id ends the
 * chain with a NullPointerException that names it.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView;
import com.lorreto.modulecommon.databinding.DiyTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public final class ActivityBeautifyBinding
  implements ViewBinding
{
  public final LinearLayout beautifyTypeLayout;
  public final LinearLayout btnColorCorrection;
  public final LinearLayout btnCrop;

  public final LinearLayout btnFilter;
  public final LinearLayout btnFrame;
  public final LinearLayout btnSticker;
  public final LinearLayout btnTemplate;
  public final ImageView imgPhotoFrame;
  public final GPUImageView imgSrcBeauty;
  public final View loadingCover;
  /**
   * Holds the same object as rootView: bind sets it from the root view itself rather than from a
   * child lookup.
   */
  public final ConstraintLayout main;
  public final ConstraintLayout picLayout;
  /**
   * Custom container class from this app's widget package; the lookup cast fails with
   * ClassCastException if the layout declares a different type under this id.
   */
  public final DiyItemContainerView stickerContainer;
  public final DiyTitleLayoutBinding titleView;
  public final LinearLayout topView;
  private final ConstraintLayout rootView;

  private ActivityBeautifyBinding(ConstraintLayout rootView, LinearLayout beautifyTypeLayout, LinearLayout btnColorCorrection, LinearLayout btnCrop, LinearLayout btnFilter, LinearLayout btnFrame, LinearLayout btnSticker, LinearLayout btnTemplate, ImageView imgPhotoFrame, GPUImageView imgSrcBeauty, View loadingCover, ConstraintLayout main, ConstraintLayout picLayout, DiyItemContainerView stickerContainer, DiyTitleLayoutBinding titleView, LinearLayout topView)
  {
    this.rootView = rootView;
    this.beautifyTypeLayout = beautifyTypeLayout;
    this.btnColorCorrection = btnColorCorrection;
    this.btnCrop = btnCrop;
    this.btnFilter = btnFilter;
    this.btnFrame = btnFrame;
    this.btnSticker = btnSticker;
    this.btnTemplate = btnTemplate;
    this.imgPhotoFrame = imgPhotoFrame;
    this.imgSrcBeauty = imgSrcBeauty;
    this.loadingCover = loadingCover;
    this.main = main;
    this.picLayout = picLayout;
    this.stickerContainer = stickerContainer;
    this.titleView = titleView;
    this.topView = topView;
  }

  /**
   * Fourteen child lookups run in a fixed order; id is updated before each, so the exception names
   * exactly the first one that returned null.
   */
  public static ActivityBeautifyBinding bind(View view)
  {
    int id = R.id.beautifyTypeLayout;
    LinearLayout beautifyTypeLayout = (LinearLayout)ViewBindings.findChildViewById(view, id);
    if (beautifyTypeLayout != null)
    {
      // Each option entry is cast to LinearLayout, so the layout must declare that type under
      // these ids.
      id = R.id.btnColorCorrection;
      LinearLayout btnColorCorrection = (LinearLayout)ViewBindings.findChildViewById(view, id);
      if (btnColorCorrection != null)
      {
        id = R.id.btnCrop;
        LinearLayout btnCrop = (LinearLayout)ViewBindings.findChildViewById(view, id);
        if (btnCrop != null)
        {
          id = R.id.btnFilter;
          LinearLayout btnFilter = (LinearLayout)ViewBindings.findChildViewById(view, id);
          if (btnFilter != null)
          {
            id = R.id.btnFrame;
            LinearLayout btnFrame = (LinearLayout)ViewBindings.findChildViewById(view, id);
            if (btnFrame != null)
            {
              id = R.id.btnSticker;
              LinearLayout btnSticker = (LinearLayout)ViewBindings.findChildViewById(view, id);
              if (btnSticker != null)
              {
                id = R.id.btnTemplate;
                LinearLayout btnTemplate = (LinearLayout)ViewBindings.findChildViewById(view, id);
                if (btnTemplate != null)
                {
                  id = R.id.imgPhotoFrame;
                  ImageView imgPhotoFrame = (ImageView)ViewBindings.findChildViewById(view, id);
                  if (imgPhotoFrame != null)
                  {
                    id = R.id.imgSrcBeauty;
                    // A GPUImageView from the GPUImage library, an OpenGL-backed view that renders
                    // the image with filters applied.
                    GPUImageView imgSrcBeauty = (GPUImageView)ViewBindings.findChildViewById(view, id);
                    if (imgSrcBeauty != null)
                    {
                      id = R.id.loadingCover;
                      View loadingCover = ViewBindings.findChildViewById(view, id);
                      if (loadingCover != null)
                      {
                        // main is taken from view directly with no id check, so id still holds
                        // R.id.loadingCover here. If the root is another type, this cast throws
                        // ClassCastException rather than the NullPointerException below.
                        ConstraintLayout main = (ConstraintLayout)view;
                        id = R.id.picLayout;
                        ConstraintLayout picLayout = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
                        if (picLayout != null)
                        {
                          id = R.id.stickerContainer;
                          DiyItemContainerView stickerContainer = (DiyItemContainerView)ViewBindings.findChildViewById(view, id);
                          if (stickerContainer != null)
                          {
                            id = R.id.titleView;
                            View titleViewRoot = ViewBindings.findChildViewById(view, id);
                            if (titleViewRoot != null)
                            {
                              // The included title layout is bound before topView is looked up,
                              // resolving its own children first.
                              DiyTitleLayoutBinding titleView = DiyTitleLayoutBinding.bind(titleViewRoot);
                              id = R.id.topView;
                              LinearLayout topView = (LinearLayout)ViewBindings.findChildViewById(view, id);
                              // The rootView and main arguments are the same root view.
                              if (topView != null)
                                return new ActivityBeautifyBinding((ConstraintLayout)view, beautifyTypeLayout, btnColorCorrection, btnCrop, btnFilter, btnFrame, btnSticker, btnTemplate, imgPhotoFrame, imgSrcBeauty, loadingCover, main, picLayout, stickerContainer, titleView, topView);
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
    // All failed checks converge here; getResourceName gives the readable id name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(String.valueOf(view.getResources().getResourceName(id))));
  }

  public static ActivityBeautifyBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  public static ActivityBeautifyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    // attachToRoot false makes inflate return the layout root, which bind requires; a non-null
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_beautify, parent, false);
    // attachToParent true with a null parent fails in addView.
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
