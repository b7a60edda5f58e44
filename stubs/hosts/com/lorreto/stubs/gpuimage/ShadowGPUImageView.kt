package com.lorreto.stubs.gpuimage

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowViewGroup
import org.robolectric.util.ReflectionHelpers

/**
 * Stand-in of GPUImageView's read-back under Robolectric (listed in robolectric.properties): capture() waits for its
 * GL thread, which never draws without an OpenGL ES context. Here it returns the view's image with the view's filter
 * applied through GPUImage's off-screen render (ShadowGPUImage), at the image's own size. Its GL surface draws
 * nothing either, so each new image or render request lays that filtered image over the view (its foreground),
 * scaled as GPUImage's renderer scales it: CENTER_CROP covers the view and crops, CENTER_INSIDE fits inside it.
 */
@Implements(GPUImageView::class)
class ShadowGPUImageView : ShadowViewGroup() {
    @RealObject private lateinit var view: GPUImageView

    @Implementation
    fun setImage(bitmap: Bitmap) {
        ReflectionHelpers.getField<GPUImage>(view, "gpuImage").setImage(bitmap)
        requestRender()
    }

    @Implementation
    fun requestRender() {
        val gpuImage = ReflectionHelpers.getField<GPUImage>(view, "gpuImage")
        if (ReflectionHelpers.getField<Bitmap?>(gpuImage, "currentBitmap") == null) return
        view.foreground = object : BitmapDrawable(view.resources, capture()) {
            override fun draw(canvas: Canvas) {
                val b = bounds
                val sx = b.width() / bitmap.width.toFloat()
                val sy = b.height() / bitmap.height.toFloat()
                val s = if (gpuImage.scaleType() == GPUImage.ScaleType.CENTER_CROP) maxOf(sx, sy) else minOf(sx, sy)
                val count = canvas.save()
                canvas.clipRect(b)
                canvas.translate(b.exactCenterX() - bitmap.width * s / 2, b.exactCenterY() - bitmap.height * s / 2)
                canvas.scale(s, s)
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
                canvas.restoreToCount(count)
            }
        }
    }

    private fun GPUImage.scaleType() = ReflectionHelpers.getField<GPUImage.ScaleType>(this, "scaleType")

    @Implementation
    fun capture(): Bitmap {
        val gpuImage = ReflectionHelpers.getField<GPUImage>(view, "gpuImage")
        val image = ReflectionHelpers.getField<Bitmap?>(gpuImage, "currentBitmap") ?: throw InterruptedException("no image set")
        return gpuImage.getBitmapWithFilterApplied(image, false)
    }
}
