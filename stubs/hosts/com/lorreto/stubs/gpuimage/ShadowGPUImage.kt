package com.lorreto.stubs.gpuimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.lorreto.instantcamera.utils.filter.GPUImageExposureFilterV2
import com.lorreto.instantcamera.utils.filter.GPUImageHighlightShadowWideRangeFilter
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import kotlin.math.pow
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

/**
 * Stand-in of GPUImage's rendering step under Robolectric (listed in robolectric.properties), which has no
 * OpenGL ES context: the off-screen render of getBitmapWithFilterApplied runs each filter's fragment-shader
 * colour math on the CPU instead. Filters and their parameters stay GPUImage's / the app's own; a filter
 * whose shader is not written here fails as a GL error would. White balance: the shader's warm overlay
 * mix without its YIQ tint round trip (tint 0 is all the app uses).
 */
@Implements(GPUImage::class)
class ShadowGPUImage {
    @RealObject private lateinit var gpuImage: GPUImage

    @Implementation
    protected fun supportsOpenGLES2(context: Context): Boolean = true

    @Implementation
    fun getBitmapWithFilterApplied(bitmap: Bitmap, recycle: Boolean): Bitmap {
        val filter = ReflectionHelpers.getField<GPUImageFilter>(gpuImage, "filter")
        fields.clear()
        texels.clear()
        val w = bitmap.width
        val h = bitmap.height
        val px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        val img = FloatArray(px.size * 3)
        for (i in px.indices) {
            img[3 * i] = Color.red(px[i]) / 255f; img[3 * i + 1] = Color.green(px[i]) / 255f; img[3 * i + 2] = Color.blue(px[i]) / 255f
        }
        render(filter, img, w, h)
        for (i in px.indices) px[i] = Color.argb(Color.alpha(px[i]), to8(img[3 * i]), to8(img[3 * i + 1]), to8(img[3 * i + 2]))
        if (recycle) bitmap.recycle()
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
    }

    private fun to8(v: Float) = (v.coerceIn(0f, 1f) * 255f + 0.5f).toInt()

    private val fields = HashMap<Pair<Any, String>, Float>() // read once per render, not once per pixel

    private fun f(filter: Any, name: String) = fields.getOrPut(filter to name) { ReflectionHelpers.getField<Float>(filter, name) }

    private val texels = HashMap<Bitmap, IntArray>() // a lookup table's pixels, read once per render as a texture upload is

    private fun texels(t: Bitmap) = texels.getOrPut(t) { IntArray(t.width * t.height).also { t.getPixels(it, 0, t.width, 0, 0, t.width, t.height) } }

    /** One pass per filter over the whole image, as a group renders them, so a filter that reads neighbours sees the pass before. */
    private fun render(filter: GPUImageFilter, img: FloatArray, w: Int, h: Int) {
        when (filter) {
            is GPUImageFilterGroup -> filter.filters.forEach { render(it, img, w, h); for (i in img.indices) img[i] = img[i].coerceIn(0f, 1f) }
            is GPUImageSharpenFilter -> sharpen(f(filter, "sharpness"), img, w, h)
            else -> {
                val c = FloatArray(3)
                for (i in 0 until w * h) { img.copyInto(c, 0, 3 * i, 3 * i + 3); shade(filter, c); c.copyInto(img, 3 * i) }
            }
        }
    }

    /** GPUImage's sharpen shader: the texel times 1 + 4s less s times each of its four neighbours (clamped at the edge). */
    private fun sharpen(s: Float, img: FloatArray, w: Int, h: Int) {
        val src = img.copyOf()
        fun at(x: Int, y: Int, k: Int) = src[3 * (y.coerceIn(0, h - 1) * w + x.coerceIn(0, w - 1)) + k]
        for (y in 0 until h) for (x in 0 until w) for (k in 0..2) {
            img[3 * (y * w + x) + k] = at(x, y, k) * (1f + 4f * s) - s * (at(x - 1, y, k) + at(x + 1, y, k) + at(x, y - 1, k) + at(x, y + 1, k))
        }
    }

    private fun shade(filter: GPUImageFilter, c: FloatArray) {
        when (filter) {
            is GPUImageBrightnessFilter -> for (i in 0..2) c[i] += f(filter, "brightness")
            is GPUImageContrastFilter -> for (i in 0..2) c[i] = (c[i] - 0.5f) * f(filter, "contrast") + 0.5f
            is GPUImageSaturationFilter -> {
                val lum = 0.2125f * c[0] + 0.7154f * c[1] + 0.0721f * c[2]
                for (i in 0..2) c[i] = lum + (c[i] - lum) * f(filter, "saturation")
            }
            is GPUImageWhiteBalanceFilter -> {
                val t = f(filter, "temperature")
                val k = if (t < 5000f) 0.0004f * (t - 5000f) else 0.00006f * (t - 5000f)
                val warm = floatArrayOf(0.93f, 0.54f, 0f)
                for (i in 0..2) {
                    val p = if (c[i] < 0.5f) 2f * c[i] * warm[i] else 1f - 2f * (1f - c[i]) * (1f - warm[i])
                    c[i] += (p - c[i]) * k
                }
            }
            is GPUImageExposureFilterV2 -> for (i in 0..2) c[i] = (c[i] * 2f.pow(filter.getExposure())).coerceIn(0f, 1f)
            is GPUImageHighlightShadowWideRangeFilter -> highlightShadow(filter.getShadows(), filter.getHighlights(), c)
            is GPUImageLookupFilter -> lookup(filter.bitmap, f(filter, "intensity"), c)
            is GPUImageVibranceFilter -> {
                val average = (c[0] + c[1] + c[2]) / 3f
                val mx = maxOf(c[0], c[1], c[2])
                val amt = (mx - average) * (-f(filter, "vibrance") * 3f)
                for (i in 0..2) c[i] += (mx - c[i]) * amt
            }
            else -> if (filter.javaClass != GPUImageFilter::class.java) {
                throw UnsupportedOperationException("no CPU shader for ${filter.javaClass.name}")
            }
        }
    }

    private fun highlightShadow(shadows: Float, highlights: Float, c: FloatArray) {
        val lum = 0.3f * (c[0] + c[1] + c[2])
        val v = maxOf(lum.pow(1f / shadows) - 0.76f * lum.pow(2f / shadows) - lum, 0f)
        val p = 2f - highlights
        val h = minOf(1f - ((1f - lum).pow(1f / p) - 0.8f * (1f - lum).pow(2f / p)) - lum, 0f)
        val t = (lum - 0.5f) * 1.5f + 0.5f
        val o = t * t * t * maxOf(highlights - 1f, 0f)
        val r = (1f - t) * (1f - t) * (1f - t) * (1f - minOf(shadows, 1f))
        val adjusted = ((lum + v + h) * (1f - o) + o) * (1f - r)
        for (i in 0..2) c[i] = (c[i] * adjusted / maxOf(lum, 0.00001f)).coerceIn(0f, 1f)
    }

    /** GPUImage's lookup shader: blue picks two of the 8x8 tiles, red/green the texel, mixed by blue's fraction. */
    private fun lookup(table: Bitmap, intensity: Float, c: FloatArray) {
        val blue = c[2].coerceIn(0f, 1f) * 63f
        val x = (c[0].coerceIn(0f, 1f) * 63f + 0.5f).toInt()
        val y = (c[1].coerceIn(0f, 1f) * 63f + 0.5f).toInt()
        val t = texels(table)
        val a = t[((blue.toInt() / 8) * 64 + y) * table.width + (blue.toInt() % 8) * 64 + x]
        val q = kotlin.math.ceil(blue).toInt()
        val b = t[((q / 8) * 64 + y) * table.width + (q % 8) * 64 + x]
        val frac = blue - blue.toInt()
        val out = floatArrayOf(
            (Color.red(a) + (Color.red(b) - Color.red(a)) * frac) / 255f,
            (Color.green(a) + (Color.green(b) - Color.green(a)) * frac) / 255f,
            (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * frac) / 255f
        )
        for (i in 0..2) c[i] += (out[i] - c[i]) * intensity
    }
}
