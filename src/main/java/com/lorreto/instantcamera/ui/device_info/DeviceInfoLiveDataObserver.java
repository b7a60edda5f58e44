/*
 * LiveData observer with two behaviours chosen by type: type 0 forwards a Boolean connection state
 * to DeviceInfoActivity, and any other type passes each new value to the held object's setValue.
 */
package com.lorreto.instantcamera.ui.device_info;

import androidx.lifecycle.Observer;

import s.x;

public final class DeviceInfoLiveDataObserver implements Observer {
    public final Object activity;
    public final int type;

    public DeviceInfoLiveDataObserver(Object obj, int i) {
        this.type = i;
        this.activity = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                // The emitted value must be a Boolean (or null) here, or the cast fails.
                DeviceInfoActivity.onConnectionChanged((DeviceInfoActivity) this.activity, (Boolean) obj);
                return;
            default:
                ((x) this.activity).setValue(obj);
                return;
        }
    }
}
