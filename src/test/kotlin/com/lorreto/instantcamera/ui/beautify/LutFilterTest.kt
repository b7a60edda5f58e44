/*
 * Applies a downloaded 1D .cube curve file to a bitmap through GPUImage with GpuImageLutFilter,
 * and checks that a file with no LUT data is refused. The first test builds a one-colour image,
 * filters it and reads back a single pixel. The second test only builds the filter.
 */
package com.lorreto.instantcamera.ui.beautify

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.lorreto.instantcamera.utils.filter.GpuImageLutFilter
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A downloaded .cube filter (1D curves, as FilterUtils writes them) applied the way FilterViewModel.processImage does. */
@RunWith(RobolectricTestRunner::class)
class LutFilterTest {
    @get:Rule val dir = TemporaryFolder()

    @Test
    fun invertingCurveInvertsThePhoto() {
        val cube = dir.newFile("invert.cube").apply {
            // The two curve rows map input 0 to 1.0 and input 1 to 0.0 on each channel, so each
            // channel is inverted: green (0, 255, 0) should come out as magenta (255, 0, 255).
            writeText("TITLE \"invert\"\nLUT_1D_SIZE 2\n1.0 1.0 1.0\n0.0 0.0 0.0\n")
        }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val gpuImage = GPUImage(context)
        gpuImage.setImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0, 255, 0)) })
        gpuImage.setFilter(GpuImageLutFilter(context, lutFilePath = cube.absolutePath))
        // The whole 4x4 image is one colour, so any pixel, here (1, 1), shows the filtered result.
        assertEquals(Color.rgb(255, 0, 255), gpuImage.bitmapWithFilterApplied.getPixel(1, 1))
    }

    @Test
    fun fileThatIsNotALutIsRefused() {
        val bad = File(dir.root, "bad.cube").apply { writeText("not a lut") }
        assertThrows(IllegalArgumentException::class.java) {
            // The refusal comes from the constructor alone, so no GPUImage or image is needed to
            // trigger it.
            GpuImageLutFilter(ApplicationProvider.getApplicationContext(), lutFilePath = bad.absolutePath)
        }
    }
}
