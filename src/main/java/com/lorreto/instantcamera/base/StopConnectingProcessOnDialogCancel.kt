/*
 * Turns a dialog cancel callback into the activity's stopConnectingProcess call.
 */
package com.lorreto.instantcamera.base

class StopConnectingProcessOnDialogCancel(private val activity: BaseVBActivity<*>) : () -> Unit {
    override fun invoke() {
        activity.stopConnectingProcess()
    }
}
