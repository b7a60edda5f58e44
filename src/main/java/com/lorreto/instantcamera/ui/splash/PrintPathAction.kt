/*
 * Starts printing the given path, or only logs a wait notice if a print is running; the activity's
 * source setting picks text or image printing.
 */
package com.lorreto.instantcamera.ui.splash

class PrintPathAction(
    private val activity: TestBleActivity,
    private val path: String,
) : () -> Unit {
    override fun invoke() {
        if (activity.isPrinting) {
            activity.appendLog("正在打印中，请稍候...")
        } else if (activity.isTxtPrintSource()) {
            activity.startPackedTxtPrint(path)
        } else {
            activity.startRealImagePrint(path)
        }
    }
}
