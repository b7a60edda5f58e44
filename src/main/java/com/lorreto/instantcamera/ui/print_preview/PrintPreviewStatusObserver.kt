/*
 * Watches printer status updates while a dye-sublimation preview check runs. If the check is no
 * longer active, the observer detaches. A status whose version is not newer than the snapshot
 * taken before the check is ignored. The first fresh status detaches the observer, ends the check
 * as ok or error, and then opens the print screen or shows an error toast.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.content.Intent
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.ui.print.DyeSublimationPrinterPrintActivity
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.evbelor.cp2100lib.data.Status

class PrintPreviewStatusObserver(
    private val activity: PrintPreviewActivity,
    private val traceId: String,
    private val versionBeforeCheck: Int,
    private val page: Int
) : Observer<Status> {
    override fun onChanged(status: Status) {
        if (!activity.isActiveDyeSubPreviewCheck(traceId, "printerStatus.onChanged")) {
            BtPrinterHelper.printerStatus.removeObserver(this)
            return
        }
        val currentVersion = BtPrinterHelper.printerStatusVersion
        // Statuses not newer than the one seen before the check started are stale.
        if (currentVersion <= versionBeforeCheck) {
            LogUtils.d(
                "DyeSubPreviewTrace",
                "[traceId=$traceId][+${activity.dyeSubPreviewElapsedMs()}ms] ignore cached status, version=$currentVersion, before=$versionBeforeCheck, code=${status.code}, list=${status.list}"
            )
            return
        }
        BtPrinterHelper.printerStatus.removeObserver(this)
        LogUtils.d("打印机状态检查结果: code=${status.code}, list=${status.list}剩余张数：page=${page}")
        LogUtils.i(
            "DyeSubPreviewTrace",
            "[traceId=$traceId][+${activity.dyeSubPreviewElapsedMs()}ms] SDK status callback, version=$currentVersion, code=${status.code}, list=${status.list}, page=$page"
        )
        activity.finishDyeSubPreviewCheck(if (status.code == 0) "status_ok" else "status_error", traceId)
        if (status.code == 0) {
            activity.startActivity(Intent(activity, DyeSublimationPrinterPrintActivity::class.java))
        } else {
            DxUIToast.showLong(activity.buildErrorMsg(status))
        }
    }
}
