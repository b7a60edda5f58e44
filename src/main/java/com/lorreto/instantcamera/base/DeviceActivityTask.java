/*
 * Runnable that pairs an activity with a device and, when run, passes both to one of two static
 * handlers chosen by action.
 */
package com.lorreto.instantcamera.base;

import com.lorreto.modulecommon.model.MyDevice;

public final class DeviceActivityTask
  implements Runnable
{
  public final int action;
  public final BaseVBActivity activity;
  public final MyDevice device;

  public DeviceActivityTask(BaseVBActivity activity, MyDevice device, int action)
  {
    this.action = action;
    this.activity = activity;
    this.device = device;
  }

  @Override
  public final void run()
  {
    // Any nonzero action, not just 1, takes the handleDevice path; only 0 reaches handleNfcDevice.
    if (this.action != 0)
    {
      BaseVBActivity.handleDevice(this.activity, this.device);
      return;
    }
    BaseVBActivity$onNfcWifiConfigRead$1$1.handleNfcDevice(this.activity, this.device);
  }
}
