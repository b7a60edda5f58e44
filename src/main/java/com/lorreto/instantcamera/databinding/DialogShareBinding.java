/*
 * Binds the dialog_share layout, whose root is a BLLinearLayout, to three LinearLayout children
 * and a tvCancel TextView. Callers get the binding from inflate or bind. bind searches the
 * children in a fixed order and stops at the first absent one, so a returned binding has all four
 * fields non-null.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreto.instantcamera.R;
import com.noober.background.view.BLLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogShareBinding implements ViewBinding {
    public final LinearLayout lyShareQq;
    public final LinearLayout lyShareWechat;
    public final LinearLayout lyShareWechatMoments;
    /**
     * Typed as BLLinearLayout, so bind requires the inflated root to be that class or the cast
     * fails.
     */
    private final BLLinearLayout rootView;
    public final TextView tvCancel;

    public static DialogShareBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater receives the parent but never attaches the view; adding happens below only when
     * asked, so viewGroup may be null only if attachToParent is false.
     */
    public static DialogShareBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.dialog_share, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // binding.ViewBindingRoot
    public BLLinearLayout getRoot() {
        return this.rootView;
    }

    private DialogShareBinding(BLLinearLayout rootView, LinearLayout lyShareQq, LinearLayout lyShareWechat, LinearLayout lyShareWechatMoments, TextView tvCancel) {
        this.rootView = rootView;
        this.lyShareQq = lyShareQq;
        this.lyShareWechat = lyShareWechat;
        this.lyShareWechatMoments = lyShareWechatMoments;
        this.tvCancel = tvCancel;
    }

    public static DialogShareBinding bind(View view) {
        int id = R.id.ly_share_qq;
        LinearLayout lyShareQq = ViewBindings.findChildViewById(view, id);
        if (lyShareQq != null) {
            id = R.id.ly_share_wechat;
            LinearLayout lyShareWechat = ViewBindings.findChildViewById(view, id);
            if (lyShareWechat != null) {
                id = R.id.ly_share_wechat_moments;
                LinearLayout lyShareWechatMoments = ViewBindings.findChildViewById(view, id);
                if (lyShareWechatMoments != null) {
                    id = R.id.tv_cancel;
                    TextView tvCancel = ViewBindings.findChildViewById(view, id);
                    if (tvCancel != null) {
                        return new DialogShareBinding((BLLinearLayout) view, lyShareQq, lyShareWechat, lyShareWechatMoments, tvCancel);
                    }
                }
            }
        }
        // Reached only after a lookup failed; id still names that view, for example
        // ly_share_wechat_moments when the first two layouts exist but the third does not.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
