/*
 * Forwards a send error unchanged to the view model's handleSendFailure.
 */
package com.lorreto.instantcamera.ui.print

internal fun ThermalPrinterPrintViewModel.onSendFailure(error: Throwable) {
    handleSendFailure(error)
}
