/*
 * Handles the result of the Wi-Fi join step. On success it moves on to the socket connection
 * behind a cancellable connecting dialog. On failure it closes the dialog, shows a failure toast
 * and tells an OTA activity that is retrying.
 */
package com.lorreto.instantcamera.base

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.ota.OTAActivity
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast

/** [BaseVBActivity.realConnectDevice]：WiFi 连接结果分支。 */
internal class RealConnectResult(
    private val activity: BaseVBActivity<*>,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            // A result that arrives after the activity is finishing or destroyed is dropped, so no
            // dialog is attached to a window that is gone.
            if (activity.isFinishing || activity.isDestroyed) {
                LogUtils.w(activity.TAG, "Activity 已销毁，忽略 WiFi 连接回调")
                return
            }
            // The dialog is shown before SocketHelper.connect, so its cancel button
            // (RealConnectStop3) can stop the attempt while it runs.
            DxUIConnectingDialog.showDialog(activity, onCancelClick = RealConnectStop3(activity))
            SocketHelper.connect(activity)
        } else {
            DxUIConnectingDialog.dismissDialog()
            DxUIToast.showFail(activity.getString(R.string.connect_fail))
            (activity as? OTAActivity)?.let { otaActivity ->
                if (otaActivity.isRetryingConnectActive()) {
                    otaActivity.onRetryConnectFailed()
                }
            }
        }
    }
}
