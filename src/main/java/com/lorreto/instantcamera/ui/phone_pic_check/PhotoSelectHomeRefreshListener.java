/*
 * Adapts two callbacks to PhotoSelectHomeActivity: a pull-to-refresh from the refresh layout and a
 * finished photo list from PhotoPicker. Both go to static handlers on the held activity.
 */
package com.lorreto.instantcamera.ui.phone_pic_check;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public final class PhotoSelectHomeRefreshListener implements OnRefreshListener, PhotoPicker.ResultCallback {
    public final PhotoSelectHomeActivity activity;

    public PhotoSelectHomeRefreshListener(PhotoSelectHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * The result is cast to a raw List without checking, so the picker must always deliver a List
     * here.
     */
    @Override
    public final void onPhotoListLoaded(Object result) {
        PhotoSelectHomeActivity.onPhotoPickerResult(this.activity, (List) result);
    }

    /**
     * Passes the layout on so the activity can finish the refresh on it.
     */
    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        PhotoSelectHomeActivity.onRefreshAction(this.activity, refreshLayout);
    }
}
