/*
 * Connects the views of R.layout.fragment_login to typed public fields, so callers can reach each
 * login control without looking it up themselves. Callers get an instance from inflate, which
 * inflates the layout and passes the root to bind, or they call bind on a view that is already
 * inflated. bind finds each id in a fixed order and throws as soon as one is absent, so a binding
 * it returns has every field filled. The private constructor only stores what bind found, and
 * getRoot returns the same ConstraintLayout that is also stored in main.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.lorreto.instantcamera.R;
import com.lorreto.kdtablayout.KDTabLayout;
import com.lorreto.ui.XEditText;
import com.noober.background.view.BLCheckBox;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Each field is final and is set once in the constructor, so a binding is a fixed snapshot of one
 * inflated view tree and never changes which views it points to.
 */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which satisfies the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BLCheckBox cbProtocol;

  @NonNull
  public final ConstraintLayout clAuthPlatform;

  @NonNull
  public final BLConstraintLayout clPassword;

  @NonNull
  public final ConstraintLayout clProtocol;

  @NonNull
  public final BLConstraintLayout clUserAccount;

  /**
   * Holds a nested binding rather than a View: bind wraps the included view with
   * TitleCommonViewBinding.bind before storing it.
   */
  @NonNull
  public final TitleCommonViewBinding commonTitle;

  @NonNull
  public final XEditText etPassword;

  @NonNull
  public final XEditText etUserAccount;

  @NonNull
  public final FrameLayout flUserAccount;

  @NonNull
  public final Guideline glCenter;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivQq;

  @NonNull
  public final ImageView ivWechat;

  @NonNull
  public final LinearLayout llCountryCode;

  /**
   * The same object as rootView, because bind casts the root into this field instead of searching
   * for it.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final KDTabLayout tabClassMode;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final BLTextView tvLogin;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final BLTextView tvRegister;

  @NonNull
  public final TextView tvRightTip;

  /**
   * Only bind calls this, and it passes arguments by position; many parameters share a type, such
   * as ConstraintLayout or TextView, so a swapped pair would still compile but would wire the
   * wrong views.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull BLCheckBox cbProtocol,
      @NonNull ConstraintLayout clAuthPlatform, @NonNull BLConstraintLayout clPassword,
      @NonNull ConstraintLayout clProtocol, @NonNull BLConstraintLayout clUserAccount,
      @NonNull TitleCommonViewBinding commonTitle, @NonNull XEditText etPassword,
      @NonNull XEditText etUserAccount, @NonNull FrameLayout flUserAccount,
      @NonNull Guideline glCenter, @NonNull ImageView ivLogo, @NonNull ImageView ivQq,
      @NonNull ImageView ivWechat, @NonNull LinearLayout llCountryCode,
      @NonNull ConstraintLayout main, @NonNull KDTabLayout tabClassMode,
      @NonNull TextView tvCountryCode, @NonNull TextView tvEmail, @NonNull BLTextView tvLogin,
      @NonNull TextView tvPassword, @NonNull TextView tvProtocol, @NonNull BLTextView tvRegister,
      @NonNull TextView tvRightTip) {
    this.rootView = rootView;
    this.cbProtocol = cbProtocol;
    this.clAuthPlatform = clAuthPlatform;
    this.clPassword = clPassword;
    this.clProtocol = clProtocol;
    this.clUserAccount = clUserAccount;
    this.commonTitle = commonTitle;
    this.etPassword = etPassword;
    this.etUserAccount = etUserAccount;
    this.flUserAccount = flUserAccount;
    this.glCenter = glCenter;
    this.ivLogo = ivLogo;
    this.ivQq = ivQq;
    this.ivWechat = ivWechat;
    this.llCountryCode = llCountryCode;
    this.main = main;
    this.tabClassMode = tabClassMode;
    this.tvCountryCode = tvCountryCode;
    this.tvEmail = tvEmail;
    this.tvLogin = tvLogin;
    this.tvPassword = tvPassword;
    this.tvProtocol = tvProtocol;
    this.tvRegister = tvRegister;
    this.tvRightTip = tvRightTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false still lets the parent supply layout params for
    // the root. Attaching is done by hand below because LayoutInflater returns the parent, not the
    // inflated root, when it attaches itself, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this call throws a NullPointerException
      // before any binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw. Because id is assigned before each lookup, it still holds the id that failed,
    // so the error names the first missing view in this order.
    missingId: {
      id = R.id.cb_protocol;
      BLCheckBox cbProtocol = ViewBindings.findChildViewById(rootView, id);
      if (cbProtocol == null) {
        break missingId;
      }

      id = R.id.cl_auth_platform;
      ConstraintLayout clAuthPlatform = ViewBindings.findChildViewById(rootView, id);
      if (clAuthPlatform == null) {
        break missingId;
      }

      id = R.id.cl_password;
      BLConstraintLayout clPassword = ViewBindings.findChildViewById(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.cl_protocol;
      ConstraintLayout clProtocol = ViewBindings.findChildViewById(rootView, id);
      if (clProtocol == null) {
        break missingId;
      }

      id = R.id.cl_user_account;
      BLConstraintLayout clUserAccount = ViewBindings.findChildViewById(rootView, id);
      if (clUserAccount == null) {
        break missingId;
      }

      id = R.id.commonTitle;
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }
      // If this bind call throws, the remaining lookups are never reached.
      TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);

      id = R.id.et_password;
      XEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_user_account;
      XEditText etUserAccount = ViewBindings.findChildViewById(rootView, id);
      if (etUserAccount == null) {
        break missingId;
      }

      id = R.id.fl_user_account;
      FrameLayout flUserAccount = ViewBindings.findChildViewById(rootView, id);
      if (flUserAccount == null) {
        break missingId;
      }

      id = R.id.gl_center;
      Guideline glCenter = ViewBindings.findChildViewById(rootView, id);
      if (glCenter == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_qq;
      ImageView ivQq = ViewBindings.findChildViewById(rootView, id);
      if (ivQq == null) {
        break missingId;
      }

      id = R.id.iv_wechat;
      ImageView ivWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivWechat == null) {
        break missingId;
      }

      id = R.id.ll_country_code;
      LinearLayout llCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (llCountryCode == null) {
        break missingId;
      }

      // The root itself fills main, so no lookup is made. If the root is not a ConstraintLayout,
      // this cast throws ClassCastException before tab_class_mode and later ids are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tab_class_mode;
      KDTabLayout tabClassMode = ViewBindings.findChildViewById(rootView, id);
      if (tabClassMode == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_login;
      BLTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_password;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_protocol;
      TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = R.id.tv_register;
      BLTextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_right_tip;
      TextView tvRightTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRightTip == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. rootView is cast again here for
      // the root field, so root and main refer to the same view.
      return new FragmentLoginBinding((ConstraintLayout) rootView, cbProtocol, clAuthPlatform,
          clPassword, clProtocol, clUserAccount, binding_commonTitle, etPassword, etUserAccount,
          flUserAccount, glCenter, ivLogo, ivQq, ivWechat, llCountryCode, main, tabClassMode,
          tvCountryCode, tvEmail, tvLogin, tvPassword, tvProtocol, tvRegister, tvRightTip);
    }
    // For example, if cb_protocol is absent, id still holds R.id.cb_protocol, and getResourceName
    // turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException rather than a checked exception, so callers of bind
    // and inflate see it as an unchecked runtime error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
