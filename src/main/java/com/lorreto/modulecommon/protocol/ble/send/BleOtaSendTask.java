/*
 * Runnable that hands its payload to the OTA firmware sender: mode 0 reports it as a block-send
 * error, and any other mode passes it to invokeCallback.
 */
package com.lorreto.modulecommon.protocol.ble.send;

import h5.a_2;

public final class BleOtaSendTask implements Runnable {
    public final int mode;
    /**
     * The runtime type must match the mode: a Throwable for mode 0 and an a_2 otherwise, or the
     * cast in run throws ClassCastException.
     */
    public final Object payload;

    public BleOtaSendTask(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BleOtaFirmwareSender$sendNextBlock$2.onSendBlockError((Throwable) this.payload);
                return;
            default:
                BleOtaFirmwareSender.invokeCallback((a_2) this.payload);
                return;
        }
    }
}
