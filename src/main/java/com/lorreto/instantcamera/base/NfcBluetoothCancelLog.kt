/*
 * Cancel action for the NFC Bluetooth switch prompt: it only writes an info log under the
 * activity's TAG.
 */
package com.lorreto.instantcamera.base

import com.blankj.utilcode.util.LogUtils

/** [BaseVBActivity.onNfcBluetoothConfigRead]：取消更换蓝牙。 */
internal class NfcBluetoothCancelLog(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        LogUtils.i(activity.TAG, "用户取消 NFC 蓝牙设备更换")
    }
}
