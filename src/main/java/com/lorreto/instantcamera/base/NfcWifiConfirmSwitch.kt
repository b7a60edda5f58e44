package com.lorreto.instantcamera.base

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.MyDevice

/** [BaseVBActivity.onNfcWifiConfigRead]：确认更换 Wi-Fi 设备。 */
internal class NfcWifiConfirmSwitch(
    private val activity: BaseVBActivity<*>,
    private val myDevice: MyDevice,
) : () -> Unit {
    override fun invoke() {
        LogUtils.i(activity.TAG, "用户确认更换设备 → 开始连接 NFC 设备")
        // The current link is dropped first, then the delayed connect.
        activity.connectNfcDeviceWithDelay(myDevice, true)
    }
}
