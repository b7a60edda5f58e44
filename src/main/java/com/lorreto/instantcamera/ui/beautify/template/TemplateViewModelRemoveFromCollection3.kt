/*
 * Failure handler for removing a template from the collection: it shows a long fail-and-retry
 * toast and logs the throwable, so the cause stays visible in the logs.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.modulecommon.ui.toast.DxUIToast

private object TemplateViewModelRemoveFromCollection3 : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        DxUIToast.showLong(MineApp.instance().getString(R.string.fail_and_retry))
        LogUtils.e("取消收藏失败", e)
    }
}
