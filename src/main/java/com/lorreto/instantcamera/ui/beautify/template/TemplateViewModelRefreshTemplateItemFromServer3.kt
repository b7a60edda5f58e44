/*
 * Provides a reusable Throwable handler that ignores the error it receives and shows a long
 * fail-and-retry toast.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.modulecommon.ui.toast.DxUIToast

private object TemplateViewModelRefreshTemplateItemFromServer3 : (Throwable) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: Throwable) {
        // The message is resolved through the application instance, so no Activity context is
        // needed when the handler runs.
        DxUIToast.showLong(MineApp.instance().getString(R.string.fail_and_retry))
    }
}
