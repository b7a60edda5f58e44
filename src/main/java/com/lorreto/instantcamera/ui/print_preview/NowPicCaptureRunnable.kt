/*
 * Renders a preview layout into a bitmap and resumes a suspended coroutine with it, or with the
 * exception that stopped the capture.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class NowPicCaptureRunnable(
    private val previewArea: ConstraintLayout,
    private val continuation: CancellableContinuation<Bitmap>
) : Runnable {

    override fun run() {
        try {
            val width = previewArea.width
            val height = previewArea.height
            // Uses the layout's size when this runs, at four bytes per pixel, so a 1000x1500 area
            // takes 6,000,000 bytes.
            val finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            previewArea.draw(Canvas(finalBitmap))
            continuation.resume(finalBitmap, NowPicSuccessCallback)
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }
}
