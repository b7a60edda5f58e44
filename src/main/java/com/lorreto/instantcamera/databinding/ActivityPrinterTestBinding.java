/*
 * Binds the activity_printer_test layout. inflate builds the tree, and bind locates each required
 * child by id. bind constructs the binding only when all children are present and otherwise throws
 * a NullPointerException naming the first absent id. Four children are included layouts: each is
 * found by its include id and wrapped in its own nested binding class, through which callers reach
 * the views inside. The root is cast to ConstraintLayout and returned by getRoot.
 */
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
 * Created only through bind; the constructor is private, and bind passes it only views it has
 * found.
 */
public final class ActivityPrinterTestBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView batchPrint;
    public final View bottomPlaceholder;
    public final ConstraintLayout bottomView;
    public final RecyclerView classificationRecyclerView;
    public final ConstraintLayout contentView;
    public final FrameLayout emptyConnectLayout;
    /**
     * emptyConnectLayoutContent, emptyDataLayoutContent, emptyPermissionLayoutContent and
     * printerTitleLayout wrap included layouts. The FrameLayout fields beside the first three are
     * separate views found under their own ids.
     */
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
     * Inflation never attaches by itself; when attachToParent is true, viewGroup must be non-null
     * for the explicit addView.
     */
    public static ActivityPrinterTestBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_printer_test, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the ConstraintLayout root, the same view bind received.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * The nested-binding parameters are named differently from their fields: emptyConnectBinding
     * fills emptyConnectLayoutContent, and tabarTitleLayoutBinding fills printerTitleLayout.
     */
    private ActivityPrinterTestBinding(ConstraintLayout rootView, TextView batchPrint, View bottomPlaceholder, ConstraintLayout bottomView, RecyclerView classificationRecyclerView, ConstraintLayout contentView, FrameLayout emptyConnectLayout, EmptyConnectBinding emptyConnectBinding, FrameLayout emptyContainer, FrameLayout emptyDataLayout, EmptyDataLayoutBinding emptyDataLayoutBinding, FrameLayout emptyPermissionLayout, EmptyPermissionBinding emptyPermissionBinding, AppCompatButton goSetAllPicBtn, ConstraintLayout permissionTipLayout, RecyclerView pictureRecyclerView, TabarTitleLayoutBinding tabarTitleLayoutBinding, SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.batchPrint = batchPrint;
        this.bottomPlaceholder = bottomPlaceholder;
        this.bottomView = bottomView;
        this.classificationRecyclerView = classificationRecyclerView;
        this.contentView = contentView;
        this.emptyConnectLayout = emptyConnectLayout;
        this.emptyConnectLayoutContent = emptyConnectBinding;
        this.emptyContainer = emptyContainer;
        this.emptyDataLayout = emptyDataLayout;
        this.emptyDataLayoutContent = emptyDataLayoutBinding;
        this.emptyPermissionLayout = emptyPermissionLayout;
        this.emptyPermissionLayoutContent = emptyPermissionBinding;
        this.goSetAllPicBtn = goSetAllPicBtn;
        this.permissionTipLayout = permissionTipLayout;
        this.pictureRecyclerView = pictureRecyclerView;
        this.printerTitleLayout = tabarTitleLayoutBinding;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Walks the required ids in the same order as the fields. Each include is bound right after
     * its root is found, so a nested bind runs only when every earlier lookup succeeded. The root
     * is cast only at construction, after all lookups.
     */
    public static ActivityPrinterTestBinding bind(View view) {
        View bottomPlaceholderView;
        // includedView holds the emptyConnectLayoutContent root first and later the
        // printerTitleLayout root. Reusing it works because the first value is bound into
        // emptyConnectLayoutContent before the variable is reassigned.
        View includedView;
        View emptyDataView;
        View emptyPermissionView;
        int id = R.id.batchPrint;
        TextView batchPrint = ViewBindings.findChildViewById(view, id);
        // id changes to R.id.bottomPlaceholder only after batchPrint is found, so the throw names
        // whichever of the two is absent.
        if (batchPrint != null && (bottomPlaceholderView = ViewBindings.findChildViewById(view, (id = R.id.bottomPlaceholder))) != null) {
            id = R.id.bottomView;
            ConstraintLayout bottomView = ViewBindings.findChildViewById(view, id);
            if (bottomView != null) {
                id = R.id.classificationRecyclerView;
                RecyclerView classificationRecyclerView = ViewBindings.findChildViewById(view, id);
                if (classificationRecyclerView != null) {
                    id = R.id.contentView;
                    ConstraintLayout contentView = ViewBindings.findChildViewById(view, id);
                    if (contentView != null) {
                        id = R.id.emptyConnectLayout;
                        FrameLayout emptyConnectLayout = ViewBindings.findChildViewById(view, id);
                        // Both the FrameLayout and the included root must be present before the
                        // root is passed to EmptyConnectBinding.bind.
                        if (emptyConnectLayout != null && (includedView = ViewBindings.findChildViewById(view, (id = R.id.emptyConnectLayoutContent))) != null) {
                            EmptyConnectBinding emptyConnectLayoutContent = EmptyConnectBinding.bind(includedView);
                            id = R.id.emptyContainer;
                            FrameLayout emptyContainer = ViewBindings.findChildViewById(view, id);
                            if (emptyContainer != null) {
                                id = R.id.emptyDataLayout;
                                FrameLayout emptyDataLayout = ViewBindings.findChildViewById(view, id);
                                if (emptyDataLayout != null && (emptyDataView = ViewBindings.findChildViewById(view, (id = R.id.emptyDataLayoutContent))) != null) {
                                    EmptyDataLayoutBinding emptyDataLayoutContent = EmptyDataLayoutBinding.bind(emptyDataView);
                                    id = R.id.emptyPermissionLayout;
                                    FrameLayout emptyPermissionLayout = ViewBindings.findChildViewById(view, id);
                                    if (emptyPermissionLayout != null && (emptyPermissionView = ViewBindings.findChildViewById(view, (id = R.id.emptyPermissionLayoutContent))) != null) {
                                        EmptyPermissionBinding emptyPermissionLayoutContent = EmptyPermissionBinding.bind(emptyPermissionView);
                                        id = R.id.goSetAllPicBtn;
                                        AppCompatButton goSetAllPicBtn = ViewBindings.findChildViewById(view, id);
                                        if (goSetAllPicBtn != null) {
                                            id = R.id.permissionTipLayout;
                                            ConstraintLayout permissionTipLayout = ViewBindings.findChildViewById(view, id);
                                            if (permissionTipLayout != null) {
                                                id = R.id.pictureRecyclerView;
                                                RecyclerView pictureRecyclerView = ViewBindings.findChildViewById(view, id);
                                                if (pictureRecyclerView != null && (includedView = ViewBindings.findChildViewById(view, (id = R.id.printerTitleLayout))) != null) {
                                                    TabarTitleLayoutBinding printerTitleLayout = TabarTitleLayoutBinding.bind(includedView);
                                                    id = R.id.refreshLayout;
                                                    SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, id);
                                                    if (refreshLayout != null) {
                                                        // The root is cast here, after every lookup, so a
                                                        // root that is not a ConstraintLayout passes all
                                                        // checks and fails only at this cast, with
                                                        // ClassCastException.
                                                        return new ActivityPrinterTestBinding((ConstraintLayout) view, batchPrint, bottomPlaceholderView, bottomView, classificationRecyclerView, contentView, emptyConnectLayout, emptyConnectLayoutContent, emptyContainer, emptyDataLayout, emptyDataLayoutContent, emptyPermissionLayout, emptyPermissionLayoutContent, goSetAllPicBtn, permissionTipLayout, pictureRecyclerView, printerTitleLayout, refreshLayout);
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
        // id holds the last lookup attempted, for example R.id.refreshLayout when only the refresh
        // layout is absent. getResourceName renders it by name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
