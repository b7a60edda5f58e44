/*
 * Gives typed access to the activity_vbox_wifi_password layout: a connect button typed as
 * TextView, a title wrapped in StandardTitleLayoutBinding, and EditTexts for network name and
 * password. It also exposes a form LinearLayout and a password toggle image. inflate builds the
 * tree and passes it to bind, which resolves the six children by ID in alphabetical order and
 * throws on the first one absent. The fields are final and point into the tree returned by
 * getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityVboxWifiPasswordBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as TextView, so the layout view with this ID must be a TextView or subclass, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final TextView btnConnect;

    @NonNull
    public final StandardTitleLayoutBinding commonTitle;

    /**
     * etPassword and etWifiName share a type and sit next to each other in the constructor. Their
     * argument order therefore matters, and a swap would still compile.
     */
    @NonNull
    public final EditText etPassword;

    @NonNull
    public final EditText etWifiName;

    @NonNull
    public final LinearLayout formLayout;

    @NonNull
    public final ImageView ivTogglePassword;

    @NonNull
    public static ActivityVboxWifiPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVboxWifiPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false and addView is called by hand, so the return value is always this
        // layout's root. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_vbox_wifi_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private ActivityVboxWifiPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnConnect,
                                            @NonNull StandardTitleLayoutBinding commonTitle,
                                            @NonNull EditText etPassword, @NonNull EditText etWifiName,
                                            @NonNull LinearLayout formLayout, @NonNull ImageView ivTogglePassword) {
        this.rootView = rootView;
        this.btnConnect = btnConnect;
        this.commonTitle = commonTitle;
        this.etPassword = etPassword;
        this.etWifiName = etWifiName;
        this.formLayout = formLayout;
        this.ivTogglePassword = ivTogglePassword;
    }

    @NonNull
    public static ActivityVboxWifiPasswordBinding bind(@NonNull View rootView) {
        // i tracks the ID being resolved, so after a break it names the view that was missing. For
        // example, an absent etWifiName gives a message ending in :id/etWifiName.
        int i = R.id.btnConnect;
        missingId: {
            TextView btnConnect = ViewBindings.findChildViewById(rootView, i);
            if (btnConnect == null) {
                break missingId;
            }

            i = R.id.commonTitle;
            View commonTitle = ViewBindings.findChildViewById(rootView, i);
            if (commonTitle == null) {
                break missingId;
            }
            // The included title is wrapped in its own binding right after it is found, before the
            // remaining lookups.
            StandardTitleLayoutBinding binding_commonTitle = StandardTitleLayoutBinding.bind(commonTitle);

            i = R.id.etPassword;
            EditText etPassword = ViewBindings.findChildViewById(rootView, i);
            if (etPassword == null) {
                break missingId;
            }

            i = R.id.etWifiName;
            EditText etWifiName = ViewBindings.findChildViewById(rootView, i);
            if (etWifiName == null) {
                break missingId;
            }

            i = R.id.formLayout;
            LinearLayout formLayout = ViewBindings.findChildViewById(rootView, i);
            if (formLayout == null) {
                break missingId;
            }

            i = R.id.ivTogglePassword;
            ImageView ivTogglePassword = ViewBindings.findChildViewById(rootView, i);
            if (ivTogglePassword == null) {
                break missingId;
            }

            // rootView is cast here, after every lookup has passed. A root that is not a
            // ConstraintLayout fails with ClassCastException.
            return new ActivityVboxWifiPasswordBinding((ConstraintLayout) rootView, btnConnect, binding_commonTitle,
                    etPassword, etWifiName, formLayout, ivTogglePassword);
        }

        // Reached only by a break, so the ID in i is always one whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
