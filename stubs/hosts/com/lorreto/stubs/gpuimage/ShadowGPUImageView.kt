package com.lorreto.stubs.gpuimage

import android.graphics.Bitmap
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
 * applied through GPUImage's off-screen render (ShadowGPUImage), at the image's own size.
 */
@Implements(GPUImageView::class)
class ShadowGPUImageView : ShadowViewGroup() {
    @RealObject private lateinit var view: GPUImageView

    @Implementation
    fun capture(): Bitmap {
        val gpuImage = ReflectionHelpers.getField<GPUImage>(view, "gpuImage")
        val image = ReflectionHelpers.getField<Bitmap?>(gpuImage, "currentBitmap") ?: throw InterruptedException("no image set")
        return gpuImage.getBitmapWithFilterApplied(image, false)
    }
}
