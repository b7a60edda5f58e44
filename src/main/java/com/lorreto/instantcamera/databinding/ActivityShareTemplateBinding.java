/*
 * Collects the views of the activity_share_template layout, whose root is a LinearLayout, into one
 * binding object with twenty-five public fields: two EditText inputs, three DxStandardCheckBox
 * controls, images, containers, a RecyclerView, a NestedScrollView, three plain View fields and a
 * nested title binding. inflate produces the view tree and passes it to bind. bind looks up every
 * id in order and either returns the populated object or throws a NullPointerException naming the
 * first id it could not find.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView;
import com.lorreto.instantcamera.ui.widget.DxStandardCheckBox;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityShareTemplateBinding implements ViewBinding {
  /**
   * The root is typed LinearLayout, and getRoot narrows its return type to match.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * Declared only as View, so any widget class with this id passes the lookup; only a null result
   * is rejected.
   */
  @NonNull
  public final View bottomPlaceholder;

  @NonNull
  public final AppCompatButton btnUpload;

  @NonNull
  public final DxStandardCheckBox checkboxFilter;

  @NonNull
  public final DxStandardCheckBox checkboxFrame;

  @NonNull
  public final DxStandardCheckBox checkboxSticker;

  @NonNull
  public final TextView describeTv;

  @NonNull
  public final EditText editDescribe;

  @NonNull
  public final EditText editName;

  @NonNull
  public final LinearLayout funcView;

  @NonNull
  public final ImageView imgPhotoFrame;

  @NonNull
  public final ImageView imgSrcBeauty;

  @NonNull
  public final View keyboardSpacer;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by searching the children.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final ConstraintLayout picAllLayout;

  @NonNull
  public final ConstraintLayout picLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView shareTip;

  @NonNull
  public final View sigView;

  @NonNull
  public final DiyItemContainerView stickerContainer;

  @NonNull
  public final RecyclerView tagRecyclerView;

  @NonNull
  public final TextView tagTv;

  @NonNull
  public final TextView templateNameTv;

  /**
   * Binding over the included title layout, built from the titleView view once that view has been
   * found.
   */
  @NonNull
  public final StandardTitleLayoutBinding titleView;

  @NonNull
  public final LinearLayout topView;

  /**
   * Arguments are positional and many share a type (three DxStandardCheckBox, two EditText, four
   * TextView), so swapping two of the same type in the call at the end of bind would compile yet
   * point fields at the wrong views.
   */
  private ActivityShareTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull View bottomPlaceholder,
      @NonNull AppCompatButton btnUpload, @NonNull DxStandardCheckBox checkboxFilter,
      @NonNull DxStandardCheckBox checkboxFrame, @NonNull DxStandardCheckBox checkboxSticker,
      @NonNull TextView describeTv, @NonNull EditText editDescribe, @NonNull EditText editName,
      @NonNull LinearLayout funcView, @NonNull ImageView imgPhotoFrame,
      @NonNull ImageView imgSrcBeauty, @NonNull View keyboardSpacer, @NonNull LinearLayout main,
      @NonNull ConstraintLayout picAllLayout, @NonNull ConstraintLayout picLayout,
      @NonNull NestedScrollView scrollView, @NonNull TextView shareTip, @NonNull View sigView,
      @NonNull DiyItemContainerView stickerContainer, @NonNull RecyclerView tagRecyclerView,
      @NonNull TextView tagTv, @NonNull TextView templateNameTv,
      @NonNull StandardTitleLayoutBinding titleView, @NonNull LinearLayout topView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomPlaceholder = bottomPlaceholder;
    this.btnUpload = btnUpload;
    this.checkboxFilter = checkboxFilter;
    this.checkboxFrame = checkboxFrame;
    this.checkboxSticker = checkboxSticker;
    this.describeTv = describeTv;
    this.editDescribe = editDescribe;
    this.editName = editName;
    this.funcView = funcView;
    this.imgPhotoFrame = imgPhotoFrame;
    this.imgSrcBeauty = imgSrcBeauty;
    this.keyboardSpacer = keyboardSpacer;
    this.main = main;
    this.picAllLayout = picAllLayout;
    this.picLayout = picLayout;
    this.scrollView = scrollView;
    this.shareTip = shareTip;
    this.sigView = sigView;
    this.stickerContainer = stickerContainer;
    this.tagRecyclerView = tagRecyclerView;
    this.tagTv = tagTv;
    this.templateNameTv = templateNameTv;
    this.titleView = titleView;
    this.topView = topView;
  }

  /**
   * The covariant return lets callers use the root as a LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent passed here only sets the root's layout params; attaching happens in the next
      // step and needs a non-null parent when attachToParent is true.
      View root = inflater.inflate(R.layout.activity_share_template, parent, false);
      if (attachToParent) {
          parent.addView(root);
      }
    return bind(root);
  }

  @NonNull
  public static ActivityShareTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so on a break the message below names exactly the
    // view that failed, and no later lookups run.
    missingId: {
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id = R.id.bottomLayout);
      if (bottomLayout == null) {
        break missingId;
      }

      View bottomPlaceholder = ViewBindings.findChildViewById(rootView, id = R.id.bottomPlaceholder);
      if (bottomPlaceholder == null) {
        break missingId;
      }

      AppCompatButton btnUpload = ViewBindings.findChildViewById(rootView, id = R.id.btnUpload);
      if (btnUpload == null) {
        break missingId;
      }

      // The three checkbox lookups differ only in id; each result is cast to DxStandardCheckBox at
      // the assignment, so a plain CheckBox with one of these ids would throw ClassCastException
      // here.
      DxStandardCheckBox checkboxFilter = ViewBindings.findChildViewById(rootView, id = R.id.checkboxFilter);
      if (checkboxFilter == null) {
        break missingId;
      }

      DxStandardCheckBox checkboxFrame = ViewBindings.findChildViewById(rootView, id = R.id.checkboxFrame);
      if (checkboxFrame == null) {
        break missingId;
      }

      DxStandardCheckBox checkboxSticker = ViewBindings.findChildViewById(rootView, id = R.id.checkboxSticker);
      if (checkboxSticker == null) {
        break missingId;
      }

      TextView describeTv = ViewBindings.findChildViewById(rootView, id = R.id.describeTv);
      if (describeTv == null) {
        break missingId;
      }

      EditText editDescribe = ViewBindings.findChildViewById(rootView, id = R.id.editDescribe);
      if (editDescribe == null) {
        break missingId;
      }

      EditText editName = ViewBindings.findChildViewById(rootView, id = R.id.editName);
      if (editName == null) {
        break missingId;
      }

      LinearLayout funcView = ViewBindings.findChildViewById(rootView, id = R.id.funcView);
      if (funcView == null) {
        break missingId;
      }

      ImageView imgPhotoFrame = ViewBindings.findChildViewById(rootView, id = R.id.imgPhotoFrame);
      if (imgPhotoFrame == null) {
        break missingId;
      }

      ImageView imgSrcBeauty = ViewBindings.findChildViewById(rootView, id = R.id.imgSrcBeauty);
      if (imgSrcBeauty == null) {
        break missingId;
      }

      // Like bottomPlaceholder and sigView, this is typed as a bare View, so only its presence is
      // checked.
      View keyboardSpacer = ViewBindings.findChildViewById(rootView, id = R.id.keyboardSpacer);
      if (keyboardSpacer == null) {
        break missingId;
      }

      // main needs no null check because it is the root itself; the cast throws ClassCastException
      // if the root is not a LinearLayout.
      LinearLayout main = (LinearLayout) rootView;

      ConstraintLayout picAllLayout = ViewBindings.findChildViewById(rootView, id = R.id.picAllLayout);
      if (picAllLayout == null) {
        break missingId;
      }

      ConstraintLayout picLayout = ViewBindings.findChildViewById(rootView, id = R.id.picLayout);
      if (picLayout == null) {
        break missingId;
      }

      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id = R.id.scrollView);
      if (scrollView == null) {
        break missingId;
      }

      TextView shareTip = ViewBindings.findChildViewById(rootView, id = R.id.shareTip);
      if (shareTip == null) {
        break missingId;
      }

      View sigView = ViewBindings.findChildViewById(rootView, id = R.id.sigView);
      if (sigView == null) {
        break missingId;
      }

      // DiyItemContainerView is a custom class, so the layout must declare stickerContainer with
      // that class or a subclass for this assignment to succeed.
      DiyItemContainerView stickerContainer = ViewBindings.findChildViewById(rootView, id = R.id.stickerContainer);
      if (stickerContainer == null) {
        break missingId;
      }

      RecyclerView tagRecyclerView = ViewBindings.findChildViewById(rootView, id = R.id.tagRecyclerView);
      if (tagRecyclerView == null) {
        break missingId;
      }

      TextView tagTv = ViewBindings.findChildViewById(rootView, id = R.id.tagTv);
      if (tagTv == null) {
        break missingId;
      }

      TextView templateNameTv = ViewBindings.findChildViewById(rootView, id = R.id.templateNameTv);
      if (templateNameTv == null) {
        break missingId;
      }

      // The include is checked for null as a plain View before it is wrapped, so its absence is
      // reported under the titleView id.
      View titleView = ViewBindings.findChildViewById(rootView, id = R.id.titleView);
      if (titleView == null) {
        break missingId;
      }
      StandardTitleLayoutBinding binding_titleView = StandardTitleLayoutBinding.bind(titleView);

      LinearLayout topView = ViewBindings.findChildViewById(rootView, id = R.id.topView);
      if (topView == null) {
        break missingId;
      }

      // rootView fills both the private root and main, and binding_titleView, not the raw
      // titleView, is what the titleView field receives.
      return new ActivityShareTemplateBinding((LinearLayout) rootView, bottomLayout,
          bottomPlaceholder, btnUpload, checkboxFilter, checkboxFrame, checkboxSticker, describeTv,
          editDescribe, editName, funcView, imgPhotoFrame, imgSrcBeauty, keyboardSpacer, main,
          picAllLayout, picLayout, scrollView, shareTip, sigView, stickerContainer, tagRecyclerView,
          tagTv, templateNameTv, binding_titleView, topView);
    }
    // Only a break reaches here; getResourceName turns the remembered id into package:id/name form
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
