/*
 * Wraps one of three ThumbnailLoadManager steps as a Runnable: id 0 retries, id 1 skips ahead, and
 * any other id continues after a success, each given the manager captured at construction.
 */
package com.lorreto.instantcamera.ui.camera_pic_check.manager;

public final class ThumbnailTask implements Runnable {
    public final int classId;
    public final ThumbnailLoadManager manager;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                ThumbnailLoadManager.retryNextThumbnail(this.manager);
                return;
            case 1:
                ThumbnailLoadManager.skipToNextThumbnail(this.manager);
                return;
            // Every id besides 0 and 1 ends here, so an unexpected id is treated as a successful
            // load.
            default:
                ThumbnailLoadManager.continueAfterSuccess(this.manager);
                return;
        }
    }

    public ThumbnailTask(ThumbnailLoadManager thumbnailLoadManager, int classId) {
        this.classId = classId;
        this.manager = thumbnailLoadManager;
    }
}
