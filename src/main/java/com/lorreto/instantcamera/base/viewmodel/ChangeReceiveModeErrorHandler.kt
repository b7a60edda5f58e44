/*
 * Error callback for a receive-mode change; its body takes no action.
 */
package com.lorreto.instantcamera.base.viewmodel

internal object ChangeReceiveModeErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
