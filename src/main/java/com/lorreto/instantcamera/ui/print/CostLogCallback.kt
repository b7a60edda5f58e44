/*
 * Debug-logs the elapsed milliseconds once the current task's data has been fully handed to the
 * Bluetooth stack.
 */
package com.lorreto.instantcamera.ui.print

import com.blankj.utilcode.util.LogUtils

internal val CostLogCallback: (Long) -> Unit = { costMs ->
    LogUtils.d(
        "ThermalPrintTrace",
        "[startOrResumeCurrentTask] 当前任务数据已全部写入蓝牙栈, cost=${costMs}ms"
    )
}
