/*
 * Packs many small deferred jobs into one Runnable: the int given at construction selects the
 * single static call that run() makes. A caller can post new StartupTaskRunnable(n) to a handler
 * or executor instead of writing a separate class for each job. The jobs dismiss several dialogs,
 * recreate activities, drive BleOtaFirmwareSender's packet sending and timeout check, and run
 * SocketHelper reconnects.
 */
package com.lorreto.instantcamera.dialog;

import android.util.Log;

import com.lorreto.instantcamera.ui.mine.LanguageFragment;
import com.lorreto.instantcamera.ui.phone_pic_check.PhotoSelectHomeActivity;
import com.lorreto.modulecommon.protocol.ble.send.BleOtaFirmwareSender;
import com.lorreto.modulecommon.protocol.camera.SocketHelper;
import com.lorreto.modulecommon.ui.dialog.DxUICameraBusyDeletingDialog;
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog;
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog;

public final class StartupTaskRunnable implements Runnable {
    /**
     * Fixed for the instance's life; renumbering a case changes what every construction with that
     * id runs.
     */
    public final int taskId;

    public StartupTaskRunnable(int i) {
        this.taskId = i;
    }

    private final void doNothing() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each case returns right after its one call, and no state is shared between cases.
        switch (this.taskId) {
            case 0:
                NfcTapGuideDialog.Companion.dismissInternal();
                return;
            case 1:
                LanguageFragment.recreateAllActivities();
                return;
            case 2:
                PhotoSelectHomeActivity.onRotateFinished();
                return;
            case 3:
                BleOtaFirmwareSender.sendNextPacket();
                return;
            case 4:
                BleOtaFirmwareSender.checkSendTimeout();
                return;
            case 5:
                SocketHelper.runScheduledReconnect();
                return;
            case 6:
                SocketHelper.resetAndStartConnection();
                return;
            case 7:
                SocketHelper.NettyClientHandler.unbindNetworkOnInactive();
                return;
            case 8:
                DxUICameraBusyDeletingDialog.Companion.dismissGlobalStatic();
                return;
            case 9:
                DxUIConnectingDialog.Companion.runDismissDialog();
                return;
            case 10:
                DxUILoadingDialog.Companion.dismissOnMainThread();
                return;
            case 11:
                DxUILoadingDialog.Companion.finishDismiss();
                return;
            // Id 12 does nothing; negative ids or ids above 12 only write a debug log line.
            case 12:
                return;
            default:
                Log.d("Camera2CapturePipeline", "enableExternalFlashAeMode disabled");
                return;
        }
    }
}
