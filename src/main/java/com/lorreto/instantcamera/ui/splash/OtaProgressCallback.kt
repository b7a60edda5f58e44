/*
 * Turns OTA push progress into a percentage on the UI thread, logs every report, and toasts only
 * when the percentage reaches a new 5% step.
 */
package com.lorreto.instantcamera.ui.splash

import android.widget.Toast
import kotlin.jvm.internal.Ref

class OtaProgressCallback(
    private val activity: TestBleActivity,
    private val lastOtaToast: Ref.IntRef,
) : (Int, Int) -> Unit {
    override fun invoke(done: Int, total: Int) {
        activity.runOnUiThread { logOtaProgress(done, total, activity, lastOtaToast) }
    }

    private fun logOtaProgress(
        done: Int,
        total: Int,
        activity: TestBleActivity,
        lastOtaToast: Ref.IntRef,
    ) {
        // E.g. 37 of 120 blocks gives 3700/120 = 30%, step 6; a total of zero throws
        // ArithmeticException.
        val pct = (done * 100) / total
        activity.appendLog("  OTA 推送: $done/$total 块 (${pct}%)")
        if (pct / 5 > lastOtaToast.element) {
            lastOtaToast.element = pct / 5
            Toast.makeText(activity, "OTA 推送 $pct%", Toast.LENGTH_SHORT).show()
        }
    }
}
