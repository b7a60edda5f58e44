/*
 * Permission-denied action for the NFC Wi-Fi flow: it shows a short toast with the no_permission
 * string and does nothing else.
 */
package com.lorreto.instantcamera.base

import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.ui.toast.DxUIToast

/** [BaseVBActivity.onNfcWifiConfigRead]：无权限 Toast。 */
internal class NfcWifiPermissionDenied(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        DxUIToast.showShort(activity.getString(R.string.no_permission))
    }
}
