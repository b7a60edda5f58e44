/*
 * Binds the fragment_home layout, whose root is a SmartRefreshLayout containing a RecyclerView.
 * bind looks up only the RecyclerView. The refreshLayout field is the root itself, so getRoot()
 * and refreshLayout return the same object.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreto.instantcamera.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentHomeBinding implements ViewBinding {
    private final SmartRefreshLayout rootView;

    public final RecyclerView recyclerViewTemplate;

    /**
     * Same object as rootView; it is set from the root cast in bind, not from an id lookup.
     */
    public final SmartRefreshLayout refreshLayout;

    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the SmartRefreshLayout root, not the parent, reaches bind. A
        // non-null parent is required when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public SmartRefreshLayout getRoot() {
        return rootView;
    }

    private FragmentHomeBinding(SmartRefreshLayout rootView, RecyclerView recyclerViewTemplate,
            SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recyclerViewTemplate = recyclerViewTemplate;
        this.refreshLayout = refreshLayout;
    }

    public static FragmentHomeBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The only lookup. If it fails, id stays at R.id.recyclerViewTemplate and the thrown
            // message names it.
            id = R.id.recyclerViewTemplate;
            RecyclerView recyclerViewTemplate = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewTemplate == null) {
                break missingId;
            }

            // There is no findChildViewById call here, since findChildViewById searches beneath
            // the root and the refresh layout is the root. A root of any other type throws
            // ClassCastException at this cast.
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

            return new FragmentHomeBinding((SmartRefreshLayout) rootView, recyclerViewTemplate, refreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
