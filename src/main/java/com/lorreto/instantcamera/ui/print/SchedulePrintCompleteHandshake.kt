/*
 * Delegates print-complete handshake scheduling, keyed by flow generation, to the
 * after-last-batch-written variant.
 */
package com.lorreto.instantcamera.ui.print

internal fun ThermalPrinterPrintViewModel.schedulePrintCompleteHandshake(
    flowGeneration: Long
) {
    schedulePrintCompleteHandshakeAfterLastBatchWritten(flowGeneration)
}
