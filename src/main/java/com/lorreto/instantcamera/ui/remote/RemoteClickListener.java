/*
 * Click listener for RemoteActivity that sends a click to the back, shutter or setting handler
 * according to the selector given at construction.
 */
package com.lorreto.instantcamera.ui.remote;

import android.view.View;

public final class RemoteClickListener implements View.OnClickListener {
    public final int selector;
    public final RemoteActivity activity;

    public RemoteClickListener(RemoteActivity remoteActivity, int i) {
        this.selector = i;
        this.activity = remoteActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                RemoteActivity.onBackClick(this.activity, view);
                return;
            case 1:
                RemoteActivity.onShutterClick(this.activity, view);
                return;
            // Selector 2 and any unlisted value open settings.
            default:
                RemoteActivity.onSettingClick(this.activity, view);
                return;
        }
    }
}
