package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.EmptyConnectBinding;
import com.lorreto.modulecommon.databinding.EmptyDataLayoutBinding;
import com.lorreto.modulecommon.databinding.EmptyPermissionBinding;
import com.lorreto.modulecommon.databinding.TabarTitleLayoutBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Follows the same rule as the other bindings: created only through bind, so every public field,
 * including the three empty-state bindings and the title binding, is non-null.
 */
public final class ActivityPrinterTestBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView batchPrint;
    public final View bottomPlaceholder;
    public final ConstraintLayout bottomView;
    public final RecyclerView classificationRecyclerView;
    public final ConstraintLayout contentView;
    public final FrameLayout emptyConnectLayout;
    public final EmptyConnectBinding emptyConnectLayoutContent;
    public final FrameLayout emptyContainer;
    public final FrameLayout emptyDataLayout;
    public final EmptyDataLayoutBinding emptyDataLayoutContent;
    public final FrameLayout emptyPermissionLayout;
    public final EmptyPermissionBinding emptyPermissionLayoutContent;
    public final AppCompatButton goSetAllPicBtn;
    public final ConstraintLayout permissionTipLayout;
    public final RecyclerView pictureRecyclerView;
    public final TabarTitleLayoutBinding printerTitleLayout;
    public final SmartRefreshLayout refreshLayout;

    public static ActivityPrinterTestBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Attaching is done by hand after inflating with attachToRoot false, so the binding's root is
     * always the inflated layout. A null viewGroup with attachToParent true throws at addView.
     */
    public static ActivityPrinterTestBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_printer_test, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ActivityPrinterTestBinding(ConstraintLayout constraintLayout, TextView textView, View view, ConstraintLayout constraintLayout2, RecyclerView recyclerView, ConstraintLayout constraintLayout3, FrameLayout frameLayout, EmptyConnectBinding emptyConnectBinding, FrameLayout frameLayout2, FrameLayout frameLayout3, EmptyDataLayoutBinding emptyDataLayoutBinding, FrameLayout frameLayout4, EmptyPermissionBinding emptyPermissionBinding, AppCompatButton appCompatButton, ConstraintLayout constraintLayout4, RecyclerView recyclerView2, TabarTitleLayoutBinding tabarTitleLayoutBinding, SmartRefreshLayout smartRefreshLayout) {
        this.rootView = constraintLayout;
        this.batchPrint = textView;
        this.bottomPlaceholder = view;
        this.bottomView = constraintLayout2;
        this.classificationRecyclerView = recyclerView;
        this.contentView = constraintLayout3;
        this.emptyConnectLayout = frameLayout;
        this.emptyConnectLayoutContent = emptyConnectBinding;
        this.emptyContainer = frameLayout2;
        this.emptyDataLayout = frameLayout3;
        this.emptyDataLayoutContent = emptyDataLayoutBinding;
        this.emptyPermissionLayout = frameLayout4;
        this.emptyPermissionLayoutContent = emptyPermissionBinding;
        this.goSetAllPicBtn = appCompatButton;
        this.permissionTipLayout = constraintLayout4;
        this.pictureRecyclerView = recyclerView2;
        this.printerTitleLayout = tabarTitleLayoutBinding;
        this.refreshLayout = smartRefreshLayout;
    }

    public static ActivityPrinterTestBinding bind(View view) {
        View bottomPlaceholderView;
        View includedView;
        View emptyDataView;
        View emptyPermissionView;
        int id = R.id.batchPrint;
        TextView textView = ViewBindings.findChildViewById(view, id);
        // id is assigned inside the condition so that, if bottomPlaceholder is the missing view,
        // the final throw names it rather than batchPrint.
        if (textView != null && (bottomPlaceholderView = ViewBindings.findChildViewById(view, (id = R.id.bottomPlaceholder))) != null) {
            id = R.id.bottomView;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(view, id);
            if (constraintLayout != null) {
                id = R.id.classificationRecyclerView;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = R.id.contentView;
                    ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(view, id);
                    if (constraintLayout2 != null) {
                        id = R.id.emptyConnectLayout;
                        FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
                        if (frameLayout != null && (includedView = ViewBindings.findChildViewById(view, (id = R.id.emptyConnectLayoutContent))) != null) {
                            // Each include is handled in two steps. First its root is checked for
                            // null, then its own binding class checks that layout's children, and
                            // that class may fail with its own message.
                            EmptyConnectBinding bind = EmptyConnectBinding.bind(includedView);
                            id = R.id.emptyContainer;
                            FrameLayout frameLayout2 = ViewBindings.findChildViewById(view, id);
                            if (frameLayout2 != null) {
                                id = R.id.emptyDataLayout;
                                FrameLayout frameLayout3 = ViewBindings.findChildViewById(view, id);
                                if (frameLayout3 != null && (emptyDataView = ViewBindings.findChildViewById(view, (id = R.id.emptyDataLayoutContent))) != null) {
                                    EmptyDataLayoutBinding bind2 = EmptyDataLayoutBinding.bind(emptyDataView);
                                    id = R.id.emptyPermissionLayout;
                                    FrameLayout frameLayout4 = ViewBindings.findChildViewById(view, id);
                                    if (frameLayout4 != null && (emptyPermissionView = ViewBindings.findChildViewById(view, (id = R.id.emptyPermissionLayoutContent))) != null) {
                                        EmptyPermissionBinding bind3 = EmptyPermissionBinding.bind(emptyPermissionView);
                                        id = R.id.goSetAllPicBtn;
                                        AppCompatButton appCompatButton = ViewBindings.findChildViewById(view, id);
                                        if (appCompatButton != null) {
                                            id = R.id.permissionTipLayout;
                                            ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(view, id);
                                            if (constraintLayout3 != null) {
                                                id = R.id.pictureRecyclerView;
                                                RecyclerView recyclerView2 = ViewBindings.findChildViewById(view, id);
                                                // includedView is reused for a second include. It
                                                // first held the emptyConnect include, which was
                                                // already bound a few steps earlier, so overwriting
                                                // it here loses nothing. If that bind were moved
                                                // below this line, EmptyConnectBinding would receive
                                                // the title layout's root instead.
                                                if (recyclerView2 != null && (includedView = ViewBindings.findChildViewById(view, (id = R.id.printerTitleLayout))) != null) {
                                                    TabarTitleLayoutBinding bind4 = TabarTitleLayoutBinding.bind(includedView);
                                                    id = R.id.refreshLayout;
                                                    SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(view, id);
                                                    if (smartRefreshLayout != null) {
                                                        // The root is cast only here, after every lookup has
                                                        // succeeded. A root that is not a ConstraintLayout
                                                        // therefore throws ClassCastException, not the
                                                        // missing-view message. Argument order must match
                                                        // the constructor: four FrameLayouts and three
                                                        // ConstraintLayouts sit close together, and a swap
                                                        // between them still compiles.
                                                        return new ActivityPrinterTestBinding((ConstraintLayout) view, textView, bottomPlaceholderView, constraintLayout, recyclerView, constraintLayout2, frameLayout, bind, frameLayout2, frameLayout3, bind2, frameLayout4, bind3, appCompatButton, constraintLayout3, recyclerView2, bind4, smartRefreshLayout);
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
        // id holds the id assigned last before the failed lookup. Every path that does not return
        // a binding ends here.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
