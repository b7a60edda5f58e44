/*
 * Listens to socket connection states for a newly added device and acts only on Connected, so
 * every other state leaves the device unbound and the connecting dialog open.
 */
package com.lorreto.instantcamera.base

import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog
import com.lorreto.modulecommon.utils.DxEventBusUtil

/** [BaseVBActivity.realConnectNewDevice]：`ConnectionState.Connected`。 */
internal class NewDeviceConnected(
    private val device: MyDevice,
    private val backToHome: Boolean,
) : (SocketHelper.ConnectionState) -> Unit {
    override fun invoke(it: SocketHelper.ConnectionState) {
        // Socket 已连接后再绑定设备并关闭对话框
        if (it is SocketHelper.ConnectionState.Connected) {
            // The device is bound through deviceVM before the dialog closes and before any
            // navigation.
            deviceVM.bindNewDevice(device)
            DxUIConnectingDialog.dismissDialog()
            // With backToHome set, every activity except MainActivity is finished and then event
            // 10009 is posted on the event bus; otherwise the current screen stays.
            if (backToHome) {
                ActivityUtils.finishOtherActivities(MainActivity::class.java)
                DxEventBusUtil.sendEvent(Event(10009))
            }
        }
    }
}
