/*
 * Callback that clears the shared awaiting-preflight flag, then asks
 * DyeSublimationPrinterPrintActivity.startPrintTaskIfNeeded to start the task at index, sharing
 * hasStartedTask through a Ref.
 */
package com.lorreto.instantcamera.ui.print

import kotlin.jvm.internal.Ref

private class StartNextTaskAction(
    private val awaitingPreflightCheck: Ref.BooleanRef,
    private val hasStartedTask: Ref.BooleanRef,
    private val activity: DyeSublimationPrinterPrintActivity,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        awaitingPreflightCheck.element = false
        DyeSublimationPrinterPrintActivity.startPrintTaskIfNeeded(hasStartedTask, activity, index)
    }
}
