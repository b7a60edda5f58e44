/*
 * Holds typed references to every view of the dialog_content_text_select layout, so callers can
 * use them without repeated id lookups. Callers get an instance from inflate, which inflates the
 * layout and passes its root to bind, or they call bind directly on a root they already have. bind
 * looks up thirty ids in a fixed order and stops at the first one that is absent, throwing an
 * exception that names that id. Only when every lookup succeeds does it build the object through
 * the private constructor. The dgView field is a nested binding wrapped around an included
 * layout's root, not a plain view.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once by the private constructor, and only a successful bind reaches
 * that constructor, so each plain view field refers to a view the lookup actually found.
 */
public final class DialogContentTextSelectBinding implements ViewBinding {

  /**
   * Private and exposed only through getRoot. Its type is LinearLayout because bind casts the root
   * to that class, so a layout whose top element is another type fails there with
   * ClassCastException rather than with the missing-view error.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * Like every view field here, this only refers to a view. This class sets no listener, text or
   * state on it, so any click handling must be added by the code that uses the binding.
   */
  @NonNull public final LinearLayout btnAlignCenter;

  @NonNull public final LinearLayout btnAlignLeft;

  @NonNull public final LinearLayout btnAlignRight;

  @NonNull public final LinearLayout btnBold;

  @NonNull public final LinearLayout btnItalic;

  @NonNull public final LinearLayout btnShadow;

  @NonNull public final LinearLayout btnUnderline;

  @NonNull public final LinearLayout containerStyle;

  /**
   * A binding object rather than a view: bind finds the included layout's root under R.id.dgView
   * and wraps it, so the included views are reached as dgView's own fields.
   */
  @NonNull public final DialogBottomViewBinding dgView;

  @NonNull public final EditText etFontSize;

  @NonNull public final ImageView imgAlignCenter;

  @NonNull public final ImageView imgAlignLeft;

  @NonNull public final ImageView imgAlignRight;

  /**
   * No adapter or layout manager is set here. The RecyclerView shows no items until the layout or
   * the using code supplies both.
   */
  @NonNull public final RecyclerView recyclerFont;

  /**
   * Its range, progress and listener come only from the layout or from the using code; this class
   * never reads or changes it.
   */
  @NonNull public final SeekBar seekBarAlpha;

  @NonNull public final LinearLayout styleButtonRow;

  @NonNull public final TextView tabFont;

  @NonNull public final TextView tabStyle;

  @NonNull public final TextView tvAlignCenterLabel;

  @NonNull public final TextView tvAlignLeftLabel;

  @NonNull public final TextView tvAlignRightLabel;

  @NonNull public final TextView tvAlpha;

  @NonNull public final TextView tvBoldIcon;

  @NonNull public final TextView tvBoldLabel;

  @NonNull public final TextView tvItalicIcon;

  @NonNull public final TextView tvItalicLabel;

  @NonNull public final TextView tvShadowIcon;

  @NonNull public final TextView tvShadowLabel;

  @NonNull public final TextView tvUnderlineIcon;

  @NonNull public final TextView tvUnderlineLabel;

  /**
   * Private so that instances come only from bind. Many neighbouring parameters share a type, such
   * as the runs of LinearLayout and TextView, so swapping two arguments at the call in bind would
   * still compile and bind the wrong views. Keep the argument order there matching this list.
   */
  private DialogContentTextSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnAlignCenter, @NonNull LinearLayout btnAlignLeft,
      @NonNull LinearLayout btnAlignRight, @NonNull LinearLayout btnBold,
      @NonNull LinearLayout btnItalic, @NonNull LinearLayout btnShadow,
      @NonNull LinearLayout btnUnderline, @NonNull LinearLayout containerStyle,
      @NonNull DialogBottomViewBinding dgView, @NonNull EditText etFontSize,
      @NonNull ImageView imgAlignCenter, @NonNull ImageView imgAlignLeft,
      @NonNull ImageView imgAlignRight, @NonNull RecyclerView recyclerFont,
      @NonNull SeekBar seekBarAlpha, @NonNull LinearLayout styleButtonRow, @NonNull TextView tabFont,
      @NonNull TextView tabStyle, @NonNull TextView tvAlignCenterLabel,
      @NonNull TextView tvAlignLeftLabel, @NonNull TextView tvAlignRightLabel,
      @NonNull TextView tvAlpha, @NonNull TextView tvBoldIcon, @NonNull TextView tvBoldLabel,
      @NonNull TextView tvItalicIcon, @NonNull TextView tvItalicLabel,
      @NonNull TextView tvShadowIcon, @NonNull TextView tvShadowLabel,
      @NonNull TextView tvUnderlineIcon, @NonNull TextView tvUnderlineLabel) {
    this.rootView = rootView;
    this.btnAlignCenter = btnAlignCenter;
    this.btnAlignLeft = btnAlignLeft;
    this.btnAlignRight = btnAlignRight;
    this.btnBold = btnBold;
    this.btnItalic = btnItalic;
    this.btnShadow = btnShadow;
    this.btnUnderline = btnUnderline;
    this.containerStyle = containerStyle;
    this.dgView = dgView;
    this.etFontSize = etFontSize;
    this.imgAlignCenter = imgAlignCenter;
    this.imgAlignLeft = imgAlignLeft;
    this.imgAlignRight = imgAlignRight;
    this.recyclerFont = recyclerFont;
    this.seekBarAlpha = seekBarAlpha;
    this.styleButtonRow = styleButtonRow;
    this.tabFont = tabFont;
    this.tabStyle = tabStyle;
    this.tvAlignCenterLabel = tvAlignCenterLabel;
    this.tvAlignLeftLabel = tvAlignLeftLabel;
    this.tvAlignRightLabel = tvAlignRightLabel;
    this.tvAlpha = tvAlpha;
    this.tvBoldIcon = tvBoldIcon;
    this.tvBoldLabel = tvBoldLabel;
    this.tvItalicIcon = tvItalicIcon;
    this.tvItalicLabel = tvItalicLabel;
    this.tvShadowIcon = tvShadowIcon;
    this.tvShadowLabel = tvShadowLabel;
    this.tvUnderlineIcon = tvUnderlineIcon;
    this.tvUnderlineLabel = tvUnderlineLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root on every call; this is the view to hand to a dialog or parent as its
    // content.
    return rootView;
  }

  @NonNull
  public static DialogContentTextSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to resolve the root's layout_ attributes against
    // and drops them. Use the three-argument form when those attributes matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContentTextSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so LayoutInflater returns the layout's own root instead of the
    // parent. A non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.dialog_content_text_select, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing, the exception is thrown after the
    // root has already been added to the parent.
    return bind(root);
  }

  /**
   * Ids are checked in the order written below, so when several views are absent the error names
   * the first one. For example, if btnAlignCenter is found but btnAlignLeft is not, the block
   * exits with id equal to R.id.btnAlignLeft and no later ids are looked up.
   */
  @NonNull
  public static DialogContentTextSelectBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnAlignCenter;
      // ViewBindings.findChildViewById searches below rootView, not rootView itself, so the root's
      // own id cannot be found this way.
      LinearLayout btnAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignCenter == null) {
        break missingId;
      }

      id = R.id.btnAlignLeft;
      LinearLayout btnAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignLeft == null) {
        break missingId;
      }

      id = R.id.btnAlignRight;
      LinearLayout btnAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (btnAlignRight == null) {
        break missingId;
      }

      id = R.id.btnBold;
      LinearLayout btnBold = ViewBindings.findChildViewById(rootView, id);
      if (btnBold == null) {
        break missingId;
      }

      id = R.id.btnItalic;
      LinearLayout btnItalic = ViewBindings.findChildViewById(rootView, id);
      if (btnItalic == null) {
        break missingId;
      }

      id = R.id.btnShadow;
      LinearLayout btnShadow = ViewBindings.findChildViewById(rootView, id);
      if (btnShadow == null) {
        break missingId;
      }

      id = R.id.btnUnderline;
      LinearLayout btnUnderline = ViewBindings.findChildViewById(rootView, id);
      if (btnUnderline == null) {
        break missingId;
      }

      id = R.id.containerStyle;
      LinearLayout containerStyle = ViewBindings.findChildViewById(rootView, id);
      if (containerStyle == null) {
        break missingId;
      }

      id = R.id.dgView;
      View dgView = ViewBindings.findChildViewById(rootView, id);
      if (dgView == null) {
        break missingId;
      }
      // Wrapping happens only after the null check above, so DialogBottomViewBinding.bind always
      // receives a view that was found.
      DialogBottomViewBinding binding_dgView = DialogBottomViewBinding.bind(dgView);

      id = R.id.etFontSize;
      EditText etFontSize = ViewBindings.findChildViewById(rootView, id);
      if (etFontSize == null) {
        break missingId;
      }

      id = R.id.imgAlignCenter;
      ImageView imgAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (imgAlignCenter == null) {
        break missingId;
      }

      id = R.id.imgAlignLeft;
      ImageView imgAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgAlignLeft == null) {
        break missingId;
      }

      id = R.id.imgAlignRight;
      ImageView imgAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (imgAlignRight == null) {
        break missingId;
      }

      id = R.id.recyclerFont;
      RecyclerView recyclerFont = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFont == null) {
        break missingId;
      }

      id = R.id.seekBarAlpha;
      SeekBar seekBarAlpha = ViewBindings.findChildViewById(rootView, id);
      if (seekBarAlpha == null) {
        break missingId;
      }

      id = R.id.styleButtonRow;
      LinearLayout styleButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (styleButtonRow == null) {
        break missingId;
      }

      id = R.id.tabFont;
      TextView tabFont = ViewBindings.findChildViewById(rootView, id);
      if (tabFont == null) {
        break missingId;
      }

      id = R.id.tabStyle;
      TextView tabStyle = ViewBindings.findChildViewById(rootView, id);
      if (tabStyle == null) {
        break missingId;
      }

      id = R.id.tvAlignCenterLabel;
      TextView tvAlignCenterLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAlignCenterLabel == null) {
        break missingId;
      }

      id = R.id.tvAlignLeftLabel;
      TextView tvAlignLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAlignLeftLabel == null) {
        break missingId;
      }

      id = R.id.tvAlignRightLabel;
      TextView tvAlignRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAlignRightLabel == null) {
        break missingId;
      }

      id = R.id.tvAlpha;
      TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvAlpha == null) {
        break missingId;
      }

      id = R.id.tvBoldIcon;
      TextView tvBoldIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvBoldIcon == null) {
        break missingId;
      }

      id = R.id.tvBoldLabel;
      TextView tvBoldLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBoldLabel == null) {
        break missingId;
      }

      id = R.id.tvItalicIcon;
      TextView tvItalicIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvItalicIcon == null) {
        break missingId;
      }

      id = R.id.tvItalicLabel;
      TextView tvItalicLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItalicLabel == null) {
        break missingId;
      }

      id = R.id.tvShadowIcon;
      TextView tvShadowIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvShadowIcon == null) {
        break missingId;
      }

      id = R.id.tvShadowLabel;
      TextView tvShadowLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvShadowLabel == null) {
        break missingId;
      }

      id = R.id.tvUnderlineIcon;
      TextView tvUnderlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvUnderlineIcon == null) {
        break missingId;
      }

      id = R.id.tvUnderlineLabel;
      TextView tvUnderlineLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvUnderlineLabel == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded.
      return new DialogContentTextSelectBinding((LinearLayout) rootView, btnAlignCenter,
          btnAlignLeft, btnAlignRight, btnBold, btnItalic, btnShadow, btnUnderline, containerStyle,
          binding_dgView, etFontSize, imgAlignCenter, imgAlignLeft, imgAlignRight, recyclerFont,
          seekBarAlpha, styleButtonRow, tabFont, tabStyle, tvAlignCenterLabel, tvAlignLeftLabel,
          tvAlignRightLabel, tvAlpha, tvBoldIcon, tvBoldLabel, tvItalicIcon, tvItalicLabel,
          tvShadowIcon, tvShadowLabel, tvUnderlineIcon, tvUnderlineLabel);
    }
    // Resources formats the name as package:type/entry, so a missing btnAlignLeft appears in the
    // message ending in id/btnAlignLeft.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, which tells a caller which
    // view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
