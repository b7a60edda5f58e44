package com.lorreto.stubs.gpuimage

import android.graphics.Bitmap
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
 * nothing either, so each new image or render request lays that filtered image over the view (its foreground).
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
        view.foreground = BitmapDrawable(view.resources, capture())
    }

    @Implementation
    fun capture(): Bitmap {
        val gpuImage = ReflectionHelpers.getField<GPUImage>(view, "gpuImage")
        val image = ReflectionHelpers.getField<Bitmap?>(gpuImage, "currentBitmap") ?: throw InterruptedException("no image set")
        return gpuImage.getBitmapWithFilterApplied(image, false)
    }
}
