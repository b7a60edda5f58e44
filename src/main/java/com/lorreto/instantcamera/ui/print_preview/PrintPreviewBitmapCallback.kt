/*
 * Shows a loaded bitmap in the print preview, turning landscape pictures upright, then posts a
 * follow-up that recalculates the white frame and image matrix; a null bitmap brings back a
 * placeholder.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.ImageView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.utils.Constant
import java.io.File

internal class PrintPreviewBitmapCallback(
    private val activity: PrintPreviewActivity
) : Function1<Bitmap?, Unit> {

    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            // Prefers the quality-map path for the selected picture, else its original path or an
            // empty one; only the file name is used.
            val displayPath = activity.picQualityPathMap[Constant.currentPrintSelectPic?.id]
                ?: Constant.currentPrintSelectPic?.originalPicPath.orEmpty()
            val fileName = File(displayPath).name
            // Landscape pictures are rotated to portrait, except beauty-processed ones.
            activity.currentDisplayBitmap = when {
                fileName.startsWith("beauty_") -> bitmap
                // For example, a 4000x3000 bitmap is turned 90 degrees to portrait, while a square
                // one stays as it is.
                bitmap.width > bitmap.height -> activity.rotateBitmap(bitmap, 90f)
                else -> bitmap
            }
            // MATRIX scaling lets the matrix set later by updateImageMatrix take effect.
            activity.vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.MATRIX
            activity.vBinding.imgSrcBeauty.setImageBitmap(activity.currentDisplayBitmap)
            activity.vBinding.whiteFrameContainer.post(PreviewRunnable(activity))
        } else {
            activity.currentDisplayBitmap = null
            // The identity matrix clears any leftover transform before FIT_CENTER.
            activity.vBinding.imgSrcBeauty.imageMatrix = Matrix()
            activity.vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.FIT_CENTER
            activity.vBinding.imgSrcBeauty.setImageResource(R.mipmap.test_pic)
        }
    }

    private class PreviewRunnable(private val activity: PrintPreviewActivity) : Runnable {
        override fun run() {
            activity.updateWhiteFrameDisplay()
            activity.updateImageMatrix()
        }
    }
}
