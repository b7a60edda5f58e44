/*
 * Gives typed access to the views of the fragment_register layout so callers need no id lookups of
 * their own. Either inflate overload builds the view tree and passes its root to bind. bind
 * resolves twenty-one ids in a fixed order, wraps the included commonTitle view in a
 * TitleCommonViewBinding, and only then calls the private constructor. The first missing view
 * stops bind with a NullPointerException that names its id, so an instance exists only when every
 * listed view was found. All fields are final and set once, so the binding holds the views found
 * when bind ran.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.kdtablayout.KDTabLayout;
import com.lorreto.ui.XEditText;
import com.noober.background.view.BLCheckBox;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentRegisterBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot. bind casts the view it is given to
   * ConstraintLayout, so a layout with another root type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BLCheckBox cbProtocol;

  @NonNull
  public final BLConstraintLayout clPassword;

  @NonNull
  public final ConstraintLayout clProtocol;

  @NonNull
  public final BLConstraintLayout clUserAccount;

  @NonNull
  public final BLConstraintLayout clVerificationCode;

  /**
   * This is not a View but a nested binding over the included layout with id commonTitle. The
   * included layout's views are reached through it.
   */
  @NonNull
  public final TitleCommonViewBinding commonTitle;

  @NonNull
  public final XEditText etPassword;

  @NonNull
  public final XEditText etUserAccount;

  /**
   * Unlike etPassword and etUserAccount, this input is a plain EditText rather than an XEditText,
   * so only standard EditText methods are available on it.
   */
  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final FrameLayout flUserAccount;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llCountryCode;

  @NonNull
  public final KDTabLayout tabClassMode;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvGetVerificationCode;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final BLTextView tvRegister;

  @NonNull
  public final TextView tvRightTip;

  @NonNull
  public final TextView tvVerificationCode;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null. Each field is assigned here once and never changes.
   */
  private FragmentRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull BLCheckBox cbProtocol, @NonNull BLConstraintLayout clPassword,
      @NonNull ConstraintLayout clProtocol, @NonNull BLConstraintLayout clUserAccount,
      @NonNull BLConstraintLayout clVerificationCode,
      @NonNull TitleCommonViewBinding commonTitle, @NonNull XEditText etPassword,
      @NonNull XEditText etUserAccount, @NonNull EditText etVerificationCode,
      @NonNull FrameLayout flUserAccount, @NonNull ImageView ivLogo,
      @NonNull LinearLayout llCountryCode, @NonNull KDTabLayout tabClassMode,
      @NonNull TextView tvCountryCode, @NonNull TextView tvEmail,
      @NonNull TextView tvGetVerificationCode, @NonNull TextView tvPassword,
      @NonNull TextView tvProtocol, @NonNull BLTextView tvRegister,
      @NonNull TextView tvRightTip, @NonNull TextView tvVerificationCode) {
    this.rootView = rootView;
    this.cbProtocol = cbProtocol;
    this.clPassword = clPassword;
    this.clProtocol = clProtocol;
    this.clUserAccount = clUserAccount;
    this.clVerificationCode = clVerificationCode;
    this.commonTitle = commonTitle;
    this.etPassword = etPassword;
    this.etUserAccount = etUserAccount;
    this.etVerificationCode = etVerificationCode;
    this.flUserAccount = flUserAccount;
    this.ivLogo = ivLogo;
    this.llCountryCode = llCountryCode;
    this.tabClassMode = tabClassMode;
    this.tvCountryCode = tvCountryCode;
    this.tvEmail = tvEmail;
    this.tvGetVerificationCode = tvGetVerificationCode;
    this.tvPassword = tvPassword;
    this.tvProtocol = tvProtocol;
    this.tvRegister = tvRegister;
    this.tvRightTip = tvRightTip;
    this.tvVerificationCode = tvVerificationCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout object that bind received.
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching. Without a parent the inflater has no container to
    // build the root's layout params from, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater returns the parent instead
    // of the new root. A given parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps root as the inflated view. This step needs a non-null parent
      // whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the listed ids, including a root inflated elsewhere.
   * ViewBindings.findChildViewById searches the children of rootView, not rootView itself.
   */
  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id set to the view that failed. For
      // example, if cb_protocol is found but cl_password is not, the error names cl_password and
      // none of the later lookups run.
      id = R.id.cb_protocol;
      BLCheckBox cbProtocol = ViewBindings.findChildViewById(rootView, id);
      if (cbProtocol == null) {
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

      id = R.id.cl_verification_code;
      BLConstraintLayout clVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (clVerificationCode == null) {
        break missingId;
      }

      id = R.id.commonTitle;
      // Fetched as a plain View because only its presence is checked here. Typed access to its
      // contents comes from the nested binding built next.
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so if a later view is missing the nested binding
      // is discarded when bind throws.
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

      id = R.id.et_verification_code;
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.fl_user_account;
      FrameLayout flUserAccount = ViewBindings.findChildViewById(rootView, id);
      if (flUserAccount == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_country_code;
      LinearLayout llCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (llCountryCode == null) {
        break missingId;
      }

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

      id = R.id.tv_get_verification_code;
      TextView tvGetVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerificationCode == null) {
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

      id = R.id.tv_verification_code;
      TextView tvVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (tvVerificationCode == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed. The cast assumes the layout's root
      // element is a ConstraintLayout.
      return new FragmentRegisterBinding((ConstraintLayout) rootView, cbProtocol, clPassword,
          clProtocol, clUserAccount, clVerificationCode, binding_commonTitle, etPassword,
          etUserAccount, etVerificationCode, flUserAccount, ivLogo, llCountryCode, tabClassMode,
          tvCountryCode, tvEmail, tvGetVerificationCode, tvPassword, tvProtocol, tvRegister,
          tvRightTip, tvVerificationCode);
    }
    // getResourceName turns the numeric id back into its full name, in the form package:id/entry.
    // The message then reads, for example, "Missing required view with ID: …:id/cl_password".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException rather than an IllegalStateException, so a caller that
    // catches by type must catch this one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
