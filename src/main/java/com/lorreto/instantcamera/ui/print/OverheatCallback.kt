/*
 * Forwards the printer's overheat flag to handlePrintOverheatPause on the UI thread.
 */
package com.lorreto.instantcamera.ui.print

internal class OverheatCallback(
    private val activity: DyeSublimationPrinterPrintActivity
) : (Boolean) -> Unit {
    override fun invoke(overheat: Boolean) {
        activity.runOnUiThread {
            activity.handlePrintOverheatPause(overheat)
        }
    }
}
