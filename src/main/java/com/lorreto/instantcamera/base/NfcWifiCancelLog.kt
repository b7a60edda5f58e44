/*
 * Cancel action of the find-camera dialog in NfcWifiConfigFlow: it only logs, so the current
 * connection stays as it is.
 */
package com.lorreto.instantcamera.base

import com.blankj.utilcode.util.LogUtils

/** [BaseVBActivity.onNfcWifiConfigRead]：取消更换 Wi-Fi。 */
internal class NfcWifiCancelLog(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        LogUtils.i(activity.TAG, "用户取消 NFC Wi-Fi 设备更换")
    }
}
