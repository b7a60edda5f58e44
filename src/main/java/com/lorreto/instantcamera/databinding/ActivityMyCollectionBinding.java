/*
 * Wraps the activity_my_collection layout, whose root is a SmartRefreshLayout holding a
 * RecyclerView, a title holder and an empty-data holder. bind looks up commonTitle,
 * emptyDataLayout and myCollectionRecyclerView in order. It wraps the two included views in their
 * own holder types and throws naming the first missing id. The root appears twice, as getRoot and
 * refreshLayout.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.EmptyDataLayoutBinding;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMyCollectionBinding implements ViewBinding {
    private final SmartRefreshLayout rootView;

    public final StandardTitleLayoutBinding commonTitle;

    /**
     * Holder made by EmptyDataLayoutBinding.bind from the emptyDataLayout child; the raw child
     * view is not kept.
     */
    public final EmptyDataLayoutBinding emptyDataLayout;

    public final RecyclerView myCollectionRecyclerView;

    public final SmartRefreshLayout refreshLayout;

    private ActivityMyCollectionBinding(SmartRefreshLayout rootView,
            StandardTitleLayoutBinding commonTitle,
            EmptyDataLayoutBinding emptyDataLayout,
            RecyclerView myCollectionRecyclerView,
            SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.commonTitle = commonTitle;
        this.emptyDataLayout = emptyDataLayout;
        this.myCollectionRecyclerView = myCollectionRecyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public SmartRefreshLayout getRoot() {
        return rootView;
    }

    public static ActivityMyCollectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMyCollectionBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; returning the inflated root rather than the
        // parent requires attach to be false here.
        View root = inflater.inflate(R.layout.activity_my_collection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMyCollectionBinding bind(View rootView) {
        int id;
        // Only the three child ids can fail this block; the root cast runs last, so a root that is
        // not a SmartRefreshLayout throws ClassCastException only after all three were found.
        missingId: {
            id = R.id.commonTitle;
            View commonTitle = ViewBindings.findChildViewById(rootView, id);
            if (commonTitle == null) {
                break missingId;
            }
            StandardTitleLayoutBinding binding$commonTitle = StandardTitleLayoutBinding.bind(commonTitle);

            id = R.id.emptyDataLayout;
            View emptyDataLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyDataLayout == null) {
                break missingId;
            }
            EmptyDataLayoutBinding binding$emptyDataLayout = EmptyDataLayoutBinding.bind(emptyDataLayout);

            id = R.id.myCollectionRecyclerView;
            RecyclerView myCollectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (myCollectionRecyclerView == null) {
                break missingId;
            }

            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

            return new ActivityMyCollectionBinding((SmartRefreshLayout) rootView,
                    binding$commonTitle, binding$emptyDataLayout, myCollectionRecyclerView,
                    refreshLayout);
        }
        // id holds whichever lookup failed; e.g. a layout missing emptyDataLayout leaves id at
        // R.id.emptyDataLayout, and the commonTitle holder built just before is dropped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
