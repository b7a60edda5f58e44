package com.lorreto.instantcamera.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.camera.core.ImageProxy

/** Decodes a picked image, sampled down so its longer side is near 1080 px (avatar use). */
object BitmapUtil {

    private const val MAX_SIDE = 1080

    @JvmStatic
    fun getBitmapFormUri(context: Context, uri: Uri): Bitmap? {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        (resolver.openInputStream(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }
}

/** A camera frame's YUV planes packed as NV21, row and pixel strides skipped (the camera screens' frame-to-bitmap step). */
fun imageProxyToNv21(imageProxy: ImageProxy): ByteArray {
    val width = imageProxy.width
    val height = imageProxy.height
    val yPlane = imageProxy.planes[0]
    val uPlane = imageProxy.planes[1]
    val vPlane = imageProxy.planes[2]
    val yBuffer = yPlane.buffer
    val uBuffer = uPlane.buffer
    val vBuffer = vPlane.buffer
    val nv21 = ByteArray(width * height + 2 * (width / 2) * (height / 2))
    var pos = 0
    for (row in 0 until height) {
        yBuffer.position(row * yPlane.rowStride)
        yBuffer.get(nv21, pos, width)
        pos += width
    }
    // NV21 expects the Y bytes followed by interleaved chroma with V first, so each V sample
    // is written before its U sample.
    for (row in 0 until height / 2) {
        for (col in 0 until width / 2) {
            nv21[pos++] = vBuffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
            nv21[pos++] = uBuffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
        }
    }
    return nv21
}
