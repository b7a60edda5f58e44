/*
 * Serves as both a pull-to-refresh listener and an f.b_2 callback for AlbumActivity. Refresh
 * events always reach the same activity handler whatever the classId, while callbacks through a()
 * choose the video download or delete permission handler by classId.
 */
package com.lorreto.instantcamera.ui.camera_pic_check;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class AlbumDispatchListener implements f.b_2, OnRefreshListener {
    public final int classId;
    public final AlbumActivity activity;

    @Override // com.scwang.smart.refresh.layout.listener.OnRefreshListener
    public final void onRefresh(RefreshLayout refreshLayout) {
        AlbumActivity.onRefreshLayoutRefresh(this.activity, refreshLayout);
    }

    @Override // f.b_2
    public final void a(Object obj) {
        switch (this.classId) {
            case 0:
                AlbumActivity.onVideoDownloadResult(this.activity, (f.a_2) obj);
                return;
            // The argument is cast to f.a_2 without a check, so a callback delivering another type
            // throws ClassCastException; every classId but 0 reaches the delete permission
            // handler.
            default:
                AlbumActivity.onDeletePermissionResult(this.activity, (f.a_2) obj);
                return;
        }
    }

    public AlbumDispatchListener(AlbumActivity albumActivity, int classId) {
        this.classId = classId;
        this.activity = albumActivity;
    }
}
