/*
 * Runnable posted for DeviceInfoActivity that either handles the manual refresh timeout (type 0)
 * or shows the auto-shutdown picker (any other type).
 */
package com.lorreto.instantcamera.ui.device_info;

public final class DeviceInfoTask implements Runnable {
    public final int type;
    /**
     * A strong reference, so a pending post keeps the activity reachable until it runs.
     */
    public final DeviceInfoActivity activity;

    public DeviceInfoTask(DeviceInfoActivity deviceInfoActivity, int i) {
        this.type = i;
        this.activity = deviceInfoActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                DeviceInfoActivity.onManualRefreshTimeout(this.activity);
                return;
            default:
                DeviceInfoActivity.showAutoShutdownPickerPosted(this.activity);
                return;
        }
    }
}
