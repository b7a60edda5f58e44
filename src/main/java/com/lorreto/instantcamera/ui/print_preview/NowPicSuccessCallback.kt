package com.lorreto.instantcamera.ui.print_preview

// Cancellation handler passed along with the captured bitmap; nothing needs releasing.
internal object NowPicSuccessCallback : Function1<Throwable, Unit> {
    /**
     * The cause is ignored, so a bitmap dropped on cancellation is not recycled.
     */
    override fun invoke(cause: Throwable) = Unit
}
