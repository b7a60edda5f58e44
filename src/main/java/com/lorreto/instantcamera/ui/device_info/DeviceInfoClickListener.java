/*
 * Dispatches clicks on DeviceInfoActivity's controls (Wi-Fi password change, disconnect, name
 * edit, firmware, auto-shutdown and close) to the matching static handler on the activity. Each
 * instance is bound to one action by its type.
 */
package com.lorreto.instantcamera.ui.device_info;

import android.view.View;

public final class DeviceInfoClickListener implements View.OnClickListener {
    public final DeviceInfoActivity activity;
    public final int type;

    public DeviceInfoClickListener(DeviceInfoActivity deviceInfoActivity, int i) {
        this.type = i;
        this.activity = deviceInfoActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                DeviceInfoActivity.onChangeWifiPasswordClicked(this.activity, view);
                return;
            case 1:
                DeviceInfoActivity.onDisconnectClicked(this.activity, view);
                return;
            case 2:
                DeviceInfoActivity.onEditNameClicked(this.activity, view);
                return;
            case 3:
                DeviceInfoActivity.onFirmwareClicked(this.activity, view);
                return;
            case 4:
                DeviceInfoActivity.onAutoShutdownClicked(this.activity, view);
                return;
            // Type 5 and every unmatched value go to the close handler rather than being ignored.
            default:
                DeviceInfoActivity.onCloseClicked(this.activity, view);
                return;
        }
    }
}
