/*
 * Runs deferred photo home work, either loading albums after a permission check or finishing a
 * delayed refresh.
 */
package com.lorreto.instantcamera.ui.phone_pic_check;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public final class PhotoSelectHomeTaskRunnable implements Runnable {
    public final int action;
    public final Object target;

    /**
     * The target's type depends on the code: 0 needs a PhotoSelectHomeActivity, and any other code
     * needs a RefreshLayout.
     */
    public PhotoSelectHomeTaskRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                PhotoSelectHomeActivity$checkAndRequestPermission$1.fetchAlbumsAndLoad((PhotoSelectHomeActivity) this.target);
                return;
            default:
                PhotoSelectHomeActivity.onRefreshDelayFinish((RefreshLayout) this.target);
                return;
        }
    }
}
