/*
 * Runnable that carries one printer connection's id, device, context and timeout into
 * BtPrinterHelper. The two constructors differ only in parameter order, and the one that is called
 * fixes which action run takes.
 */
package com.lorreto.modulecommon.protocol.spp;

import android.content.Context;

import com.lorreto.modulecommon.model.MyDevice;

public final class BtPrinterConnectTask implements Runnable {
    public final int mode;
    public final long connectId;
    public final Context context;
    public final MyDevice device;
    public final long timeout;

    /**
     * The order (id, device, context, timeout) selects mode 1, so run retries the connect attempt.
     */
    public BtPrinterConnectTask(long connectId, MyDevice myDevice, Context context, long timeout) {
        this.mode = 1;
        this.connectId = connectId;
        this.device = myDevice;
        this.context = context;
        this.timeout = timeout;
    }

    /**
     * The order (device, id, timeout, context) selects mode 0, so run does the paper poll; the two
     * longs sit next to each other here, so swapping id and timeout still compiles.
     */
    public BtPrinterConnectTask(MyDevice myDevice, long connectId, long timeout, Context context) {
        this.mode = 0;
        this.device = myDevice;
        this.connectId = connectId;
        this.timeout = timeout;
        this.context = context;
    }

    @Override
    public final void run() {
        // Only 0 and 1 can occur here, because each constructor fixes the mode.
        switch (this.mode) {
            case 0:
                BtPrinterHelper.paperPoll(this.connectId, this.timeout, this.device, this.context);
                return;
            default:
                BtPrinterHelper$launchSppConnectAttempt$1$1.retryConnectAttempt(this.connectId, this.timeout, this.device, this.context);
                return;
        }
    }
}
