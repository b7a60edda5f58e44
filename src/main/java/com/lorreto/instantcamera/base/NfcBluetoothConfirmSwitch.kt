package com.lorreto.instantcamera.base

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.MyDevice

/** [BaseVBActivity.onNfcBluetoothConfigRead]：确认更换蓝牙设备。 */
internal class NfcBluetoothConfirmSwitch(
    private val activity: BaseVBActivity<*>,
    private val myDevice: MyDevice,
) : () -> Unit {
    override fun invoke() {
        LogUtils.i(activity.TAG, "用户确认更换 NFC 蓝牙设备 → 开始连接")
        // As the Wi-Fi confirm path: the current link is dropped first.
        activity.connectNfcDeviceWithDelay(myDevice, true)
    }
}
