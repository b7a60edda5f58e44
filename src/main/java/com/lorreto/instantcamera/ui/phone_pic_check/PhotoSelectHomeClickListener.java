/*
 * Forwards a click on the photo selection home screen to one of eight static
 * PhotoSelectHomeActivity handlers. The action code chosen when the listener is built decides the
 * handler. The handlers cover batch mode, going back, printing, connecting, picking a photo and
 * permission recovery.
 */
package com.lorreto.instantcamera.ui.phone_pic_check;

import android.view.View;

public final class PhotoSelectHomeClickListener implements View.OnClickListener {
    public final int action;
    public final PhotoSelectHomeActivity activity;

    public PhotoSelectHomeClickListener(PhotoSelectHomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 6 map in order to close batch, back, batch print, connect, pick photo,
        // permission retry and enter batch.
        switch (this.action) {
            case 0:
                PhotoSelectHomeActivity.onCloseBatchClick(this.activity, view);
                return;
            case 1:
                PhotoSelectHomeActivity.onBackButtonClick(this.activity, view);
                return;
            case 2:
                PhotoSelectHomeActivity.onBatchPrintClick(this.activity, view);
                return;
            case 3:
                PhotoSelectHomeActivity.onConnectClick(this.activity, view);
                return;
            case 4:
                PhotoSelectHomeActivity.onPickPhotoClick(this.activity, view);
                return;
            case 5:
                PhotoSelectHomeActivity.onPermissionRetryClick(this.activity, view);
                return;
            case 6:
                PhotoSelectHomeActivity.onEnterBatchClick(this.activity, view);
                return;
            // Any code above 6, or any negative code, opens settings.
            default:
                PhotoSelectHomeActivity.onOpenSettingClick(this.activity, view);
                return;
        }
    }
}
