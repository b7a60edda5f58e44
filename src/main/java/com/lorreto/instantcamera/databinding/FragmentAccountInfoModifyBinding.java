/*
 * Wraps the root ConstraintLayout of the fragment_account_info_modify layout together with typed
 * references to twenty-three of its child views, so callers reach them through fields instead of
 * repeated id lookups. Both inflate overloads build the view tree and pass it to bind. bind
 * resolves each child once, in a fixed order, and either returns a fully populated instance or
 * throws. The commonTitle child is held as its own TitleCommonViewBinding rather than as a raw
 * view. Every field is final, so one binding stays tied to the single view tree it was built from.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.kdtablayout.KDTabLayout;
import com.lorreto.ui.XEditText;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentAccountInfoModifyBinding implements ViewBinding {
    /**
     * The value getRoot returns: the same view object that was passed to bind, cast to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * The five cl_ containers are BLConstraintLayout instances; each must exist under its id or
     * bind throws before any instance is built.
     */
    public final BLConstraintLayout clConfirmPassword;

    public final BLConstraintLayout clNewPassword;

    public final BLConstraintLayout clOldPassword;

    public final BLConstraintLayout clUserAccount;

    public final BLConstraintLayout clVerificationCode;

    /**
     * Nested binding for the commonTitle child; that view's own children are reached through this
     * object, not through fields of this class.
     */
    public final TitleCommonViewBinding commonTitle;

    /**
     * The four fields etConfirmPassword through etUserAccount are typed XEditText, but
     * etVerificationCode is declared as a plain EditText, so XEditText-specific calls don't apply
     * to it.
     */
    public final XEditText etConfirmPassword;

    public final XEditText etNewPassword;

    public final XEditText etOldPassword;

    public final XEditText etUserAccount;

    public final EditText etVerificationCode;

    public final FrameLayout flUserAccount;

    public final LinearLayout llCountryCode;

    public final KDTabLayout tabClassMode;

    /**
     * tvConfirm is the only BLTextView here; the other text fields are plain TextView.
     */
    public final BLTextView tvConfirm;

    public final TextView tvConfirmPassword;

    public final TextView tvCountryCode;

    public final TextView tvEmail;

    public final TextView tvGetVerificationCode;

    public final TextView tvNewPassword;

    public final TextView tvOldPassword;

    public final TextView tvTip;

    public final TextView tvVerificationCode;

    /**
     * Passes no parent, so LayoutInflater has no container to build LayoutParams from, and the
     * root's layout_ attributes are not applied until it is placed in one.
     */
    public static FragmentAccountInfoModifyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent is handed to LayoutInflater only so the root gets LayoutParams generated
     * from it. When attachToParent is true, parent must be non-null, or addView throws a
     * NullPointerException.
     */
    public static FragmentAccountInfoModifyBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, because with true LayoutInflater returns the
        // parent instead of the inflated root, and bind would then search the wrong view.
        View root = inflater.inflate(R.layout.fragment_account_info_modify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a child is missing the root has already been added to
        // parent when the exception is thrown.
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Private, so instances come only from bind, which passes each view only after confirming it
     * is non-null.
     */
    private FragmentAccountInfoModifyBinding(ConstraintLayout rootView,
            BLConstraintLayout clConfirmPassword, BLConstraintLayout clNewPassword,
            BLConstraintLayout clOldPassword, BLConstraintLayout clUserAccount,
            BLConstraintLayout clVerificationCode, TitleCommonViewBinding commonTitle,
            XEditText etConfirmPassword, XEditText etNewPassword, XEditText etOldPassword,
            XEditText etUserAccount, EditText etVerificationCode, FrameLayout flUserAccount,
            LinearLayout llCountryCode, KDTabLayout tabClassMode, BLTextView tvConfirm,
            TextView tvConfirmPassword, TextView tvCountryCode, TextView tvEmail,
            TextView tvGetVerificationCode, TextView tvNewPassword, TextView tvOldPassword,
            TextView tvTip, TextView tvVerificationCode) {
        this.rootView = rootView;
        this.clConfirmPassword = clConfirmPassword;
        this.clNewPassword = clNewPassword;
        this.clOldPassword = clOldPassword;
        this.clUserAccount = clUserAccount;
        this.clVerificationCode = clVerificationCode;
        this.commonTitle = commonTitle;
        this.etConfirmPassword = etConfirmPassword;
        this.etNewPassword = etNewPassword;
        this.etOldPassword = etOldPassword;
        this.etUserAccount = etUserAccount;
        this.etVerificationCode = etVerificationCode;
        this.flUserAccount = flUserAccount;
        this.llCountryCode = llCountryCode;
        this.tabClassMode = tabClassMode;
        this.tvConfirm = tvConfirm;
        this.tvConfirmPassword = tvConfirmPassword;
        this.tvCountryCode = tvCountryCode;
        this.tvEmail = tvEmail;
        this.tvGetVerificationCode = tvGetVerificationCode;
        this.tvNewPassword = tvNewPassword;
        this.tvOldPassword = tvOldPassword;
        this.tvTip = tvTip;
        this.tvVerificationCode = tvVerificationCode;
    }

    /**
     * rootView may come from any inflation path, as long as every id below exists under it. It
     * must be a ConstraintLayout, or the cast on return throws ClassCastException.
     */
    public static FragmentAccountInfoModifyBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Each step writes id before its lookup, so when a null result breaks out of the
            // block, id still holds the view that failed, and the code after the block can report
            // it.
            id = R.id.cl_confirm_password;
            // findChildViewById searches below rootView, and the target type comes from the
            // variable it is assigned to. A view of another class under this id would fail with
            // ClassCastException rather than with the missing-view error.
            BLConstraintLayout clConfirmPassword = ViewBindings.findChildViewById(rootView, id);
            if (clConfirmPassword == null) {
                break missingId;
            }

            id = R.id.cl_new_password;
            BLConstraintLayout clNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (clNewPassword == null) {
                break missingId;
            }

            id = R.id.cl_old_password;
            BLConstraintLayout clOldPassword = ViewBindings.findChildViewById(rootView, id);
            if (clOldPassword == null) {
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
            // Fetched as a plain View because it is only handed to TitleCommonViewBinding.bind,
            // which resolves that view's own children.
            View commonTitle = ViewBindings.findChildViewById(rootView, id);
            if (commonTitle == null) {
                break missingId;
            }
            // The title is bound in the middle of the sequence, so anything
            // TitleCommonViewBinding.bind throws surfaces before the lookups below run.
            TitleCommonViewBinding binding_commonTitle = TitleCommonViewBinding.bind(commonTitle);

            id = R.id.et_confirm_password;
            XEditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
            if (etConfirmPassword == null) {
                break missingId;
            }

            id = R.id.et_new_password;
            XEditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (etNewPassword == null) {
                break missingId;
            }

            id = R.id.et_old_password;
            XEditText etOldPassword = ViewBindings.findChildViewById(rootView, id);
            if (etOldPassword == null) {
                break missingId;
            }

            id = R.id.et_user_account;
            XEditText etUserAccount = ViewBindings.findChildViewById(rootView, id);
            if (etUserAccount == null) {
                break missingId;
            }

            id = R.id.et_verification_code;
            // Looked up as EditText to match the field's declared type, unlike the four XEditText
            // inputs around it.
            EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
            if (etVerificationCode == null) {
                break missingId;
            }

            id = R.id.fl_user_account;
            FrameLayout flUserAccount = ViewBindings.findChildViewById(rootView, id);
            if (flUserAccount == null) {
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

            id = R.id.tv_confirm;
            BLTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_confirm_password;
            TextView tvConfirmPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmPassword == null) {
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

            id = R.id.tv_new_password;
            TextView tvNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvNewPassword == null) {
                break missingId;
            }

            id = R.id.tv_old_password;
            TextView tvOldPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvOldPassword == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tv_verification_code;
            TextView tvVerificationCode = ViewBindings.findChildViewById(rootView, id);
            if (tvVerificationCode == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. For example, if tv_tip were absent, all
            // lookups through tv_old_password would succeed, id would hold R.id.tv_tip at the
            // break, and the message below would carry that id's resource name.
            return new FragmentAccountInfoModifyBinding((ConstraintLayout) rootView,
                    clConfirmPassword, clNewPassword, clOldPassword, clUserAccount,
                    clVerificationCode, binding_commonTitle, etConfirmPassword, etNewPassword,
                    etOldPassword, etUserAccount, etVerificationCode, flUserAccount, llCountryCode,
                    tabClassMode, tvConfirm, tvConfirmPassword, tvCountryCode, tvEmail,
                    tvGetVerificationCode, tvNewPassword, tvOldPassword, tvTip, tvVerificationCode);
        }
        // getResourceName turns the numeric id into its full resource name for the message; it
        // throws Resources.NotFoundException if the id cannot be resolved.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so a caller either gets a binding with every field set
        // or gets no binding at all.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
