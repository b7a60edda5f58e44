/*
 * Reacts to socket connection states. Only Connected has an effect: it binds the device, closes
 * the connecting dialog and, when backToHome is set, finishes every activity other than
 * MainActivity. Every other state is ignored.
 */
package com.lorreto.instantcamera.base

import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog

class ConnectedStateCallback(
    private val device: MyDevice,
    private val backToHome: Boolean
) : (SocketHelper.ConnectionState) -> Unit {
    override fun invoke(state: SocketHelper.ConnectionState) {
        if (state is SocketHelper.ConnectionState.Connected) {
            deviceVM.bindNewDevice(device)

            DxUIConnectingDialog.dismissDialog()

            if (backToHome) ActivityUtils.finishOtherActivities(MainActivity::class.java)
        }
    }
}
