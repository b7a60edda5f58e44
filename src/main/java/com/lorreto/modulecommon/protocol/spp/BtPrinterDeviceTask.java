/*
 * Runnable that hands one device to BtPrinterHelper: mode 0 sets it up as the printer device, and
 * any other mode saves it as the connected device.
 */
package com.lorreto.modulecommon.protocol.spp;

import com.lorreto.modulecommon.model.MyDevice;

public final class BtPrinterDeviceTask implements Runnable {
    public final int mode;
    public final MyDevice device;

    public BtPrinterDeviceTask(MyDevice myDevice, int mode) {
        this.mode = mode;
        this.device = myDevice;
    }

    @Override
    public final void run() {
        // The check is for exactly 0, so any other value, such as 1 or -1, takes the save branch.
        switch (this.mode) {
            case 0:
                BtPrinterHelper.setupPrinterDevice(this.device);
                return;
            default:
                BtPrinterHelper$launchSppConnectAttempt$1$1.saveConnectedDevice(this.device);
                return;
        }
    }
}
