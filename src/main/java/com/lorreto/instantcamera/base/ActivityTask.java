/*
 * Runnable that calls one of three static BaseVBActivity handlers for the held activity, chosen by
 * action.
 */
package com.lorreto.instantcamera.base;

public final class ActivityTask
  implements Runnable
{
  public final int action;
  public final BaseVBActivity activity;

  public ActivityTask(BaseVBActivity activity, int action)
  {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    switch (this.action)
    {
      default:
        BaseVBActivity.onDefaultTask(this.activity);
        return;
      case 0:
        BaseVBActivity.onPrimaryTask(this.activity);
        return;
      // Case 1 has an empty body, so it leaves the switch and reaches the secondary handler below.
      case 1:
    }
    BaseVBActivity.onSecondaryTask(this.activity);
  }
}
