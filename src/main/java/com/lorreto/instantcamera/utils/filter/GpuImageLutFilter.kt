package com.lorreto.instantcamera.utils.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.lorreto.modulecommon.utils.LutCube
import com.lorreto.modulecommon.utils.LutCubeLoader
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

/**
 * A .cube LUT (1D per-channel curves or a 3D table, read by LutCubeLoader) drawn through GPUImage's
 * lookup filter: the cube is baked into the 512x512 lookup image (8x8 tiles of 64x64, blue picks the
 * tile, red/green the pixel). A file that does not parse throws, which callers catch.
 */
class GpuImageLutFilter(context: Context, lutFilePath: String) : GPUImageLookupFilter() {

    init {
        val cube = LutCubeLoader.loadFromCacheFile(lutFilePath)
            ?: throw IllegalArgumentException("not a LUT file: $lutFilePath")
        bitmap = lookupBitmap(cube)
    }

    private fun lookupBitmap(cube: LutCube): Bitmap {
        val pixels = IntArray(512 * 512)
        for (b in 0 until 64) for (g in 0 until 64) for (r in 0 until 64) {
            val out = if (cube.is3DLUT) {
                val n = cube.size
                val i = (r * (n - 1) + 31) / 63 + (g * (n - 1) + 31) / 63 * n + (b * (n - 1) + 31) / 63 * n * n
                cube.data[i.coerceAtMost(cube.data.size - 1)]
            } else {
                floatArrayOf(curve(cube, r, 0), curve(cube, g, 1), curve(cube, b, 2))
            }
            val x = (b % 8) * 64 + r
            val y = (b / 8) * 64 + g
            pixels[y * 512 + x] = Color.rgb(
                (out[0] * 255f + 0.5f).toInt(), (out[1] * 255f + 0.5f).toInt(), (out[2] * 255f + 0.5f).toInt()
            )
        }
        return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888)
    }

    /** 1D LUT: the curve of [channel] at level [level] of 64, linearly between the cube's rows. */
    private fun curve(cube: LutCube, level: Int, channel: Int): Float {
        val t = level * (cube.data.size - 1) / 63f
        val i = t.toInt().coerceAtMost(cube.data.size - 1)
        val j = (i + 1).coerceAtMost(cube.data.size - 1)
        return cube.data[i][channel] + (t - i) * (cube.data[j][channel] - cube.data[i][channel])
    }
}
