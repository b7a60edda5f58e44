/*
 * A no-op handler that ignores the throwable it receives.
 */
package com.lorreto.instantcamera.ui.print_preview

internal object NowPicFailureCallback : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) = Unit
}
