/*
 * Throwable handler that discards the error and only shows a long fail-and-retry toast, without
 * logging the cause anywhere.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.modulecommon.ui.toast.DxUIToast

private object TemplateViewModelToggleCollectImmediate3 : (Throwable) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") e: Throwable) {
        DxUIToast.showLong(MineApp.instance().getString(R.string.fail_and_retry))
    }
}
