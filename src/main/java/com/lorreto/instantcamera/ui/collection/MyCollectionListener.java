/*
 * Adapts two library callbacks for MyCollectionActivity: pull-to-refresh events and template list
 * item clicks both forward their arguments unchanged to static handlers on the held activity.
 */
package com.lorreto.instantcamera.ui.collection;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class MyCollectionListener implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * One instance can be registered as both the refresh listener and the item-click listener,
     * since both paths share this activity.
     */
    public final MyCollectionActivity activity;

    public MyCollectionListener(MyCollectionActivity myCollectionActivity) {
        this.activity = myCollectionActivity;
    }

    @Override // com.scwang.smart.refresh.layout.listener.OnRefreshListener
    public void onRefresh(RefreshLayout refreshLayout) {
        MyCollectionActivity.onRefreshRequested(this.activity, refreshLayout);
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemClickListener
    public void onClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        MyCollectionActivity.onTemplateItemClick(this.activity, baseQuickAdapter, view, i);
    }
}
