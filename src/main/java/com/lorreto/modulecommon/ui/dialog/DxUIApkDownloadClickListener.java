/*
 * One listener class serves three buttons of the APK download dialog; the mode picks the static
 * handler, and both the dialog and the clicked view are forwarded to it.
 */
package com.lorreto.modulecommon.ui.dialog;

import android.view.View;

public final class DxUIApkDownloadClickListener implements View.OnClickListener {
    public final int mode;
    public final DxUIApkDownloadDialog dialog;

    public DxUIApkDownloadClickListener(DxUIApkDownloadDialog dxUIApkDownloadDialog, int mode) {
        this.mode = mode;
        this.dialog = dxUIApkDownloadDialog;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 retries and mode 1 cancels from the failed state; every other value, for example
        // 2, falls through to the plain cancel handler.
        switch (this.mode) {
            case 0:
                DxUIApkDownloadDialog.onRetryButtonClick(this.dialog, view);
                return;
            case 1:
                DxUIApkDownloadDialog.onFailedCancelClick(this.dialog, view);
                return;
            default:
                DxUIApkDownloadDialog.onCancelButtonClick(this.dialog, view);
                return;
        }
    }
}
