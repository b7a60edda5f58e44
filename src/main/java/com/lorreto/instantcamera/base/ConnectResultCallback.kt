/*
 * Handles a connection attempt's result. Success continues with SocketHelper.connect and leaves
 * the connecting dialog open, while failure closes it and shows a failure toast.
 */
package com.lorreto.instantcamera.base

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.ota.OTAActivity
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast

class ConnectResultCallback(private val activity: BaseVBActivity<*>) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            SocketHelper.connect(activity)
        } else {
            DxUIConnectingDialog.dismissDialog()
            DxUIToast.showFail(activity.getString(R.string.connect_fail))

            // Only an OTAActivity with an active retry is told of the failure; other activities
            // get only the toast.
            if (activity is OTAActivity && activity.isRetryingConnectActive()) {
                activity.onRetryConnectFailed()
            }
        }
    }
}
