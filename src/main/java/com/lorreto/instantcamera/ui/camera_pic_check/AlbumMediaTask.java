/*
 * Defers a video click on AlbumActivity as a Runnable, keeping the activity and two MediaRawData
 * values until the task runs. classId 0 calls runVideoClick in the permission request flow, and
 * every other id calls the handler that continues after permission.
 */
package com.lorreto.instantcamera.ui.camera_pic_check;

import com.lorreto.modulecommon.model.MediaRawData;

public final class AlbumMediaTask implements Runnable {
    public final int classId;
    public final AlbumActivity activity;
    public final MediaRawData media;
    /**
     * The second media item is passed through unchanged as the third argument to whichever handler
     * runs.
     */
    public final MediaRawData otherMedia;

    public AlbumMediaTask(AlbumActivity albumActivity, MediaRawData mediaRawData, MediaRawData mediaRawData2, int classId) {
        this.classId = classId;
        this.activity = albumActivity;
        this.media = mediaRawData;
        this.otherMedia = mediaRawData2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                AlbumActivity$requestPermissionForVideoClick$2.runVideoClick(this.activity, this.media, this.otherMedia);
                return;
            default:
                AlbumActivity.handleVideoClickAfterPermission(this.activity, this.media, this.otherMedia);
                return;
        }
    }
}
