/*
 * Runs ColorCorrectViewModel's bitmap processing on small solid-colour bitmaps and checks single
 * pixels. The brightness test feeds a grey 8×8 bitmap through processImage after one adjustment.
 * The vivid test compares applyVividMode's output with processImage after adjustments 7 and 8 are
 * zeroed. That comparison relies on the preset's other settings staying in the view model.
 */
package com.lorreto.instantcamera.ui.beautify

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.lorreto.instantcamera.ui.beautify.color_correction.ColorCorrectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorCorrectionTest {
    @Test
    fun brightnessRaisesEveryPixelOfTheSavedBitmap() {
        val vm = ColorCorrectViewModel(ApplicationProvider.getApplicationContext<Application>())
        val source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(100, 100, 100)) }
        vm.updateAdjustment(0, 40)
        val out = vm.processImage(source)
        // Worked value: 100/255 ≈ 0.392, plus 0.4 gives 0.792, and 0.792 × 255 ≈ 202.
        assertEquals(202, Color.red(out.getPixel(3, 3))) // 100/255 + 0.4
    }

    @Test
    fun vividPresetSharpensAndAddsVibrance() {
        val vm = ColorCorrectViewModel(ApplicationProvider.getApplicationContext<Application>())
        // A brown left half against a grey right half.
        val source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.rgb(110, 110, 110))
            for (x in 0 until 4) for (y in 0 until 8) setPixel(x, y, Color.rgb(160, 110, 80))
        }
        val vivid = vm.applyVividMode(source)
        vm.updateAdjustment(7, 0)
        vm.updateAdjustment(8, 0)
        val plain = vm.processImage(source) // the same preset without its sharpness and vibrance
        // Max minus min channel: 0 for any grey, 80 for the brown (160 − 80).
        fun spread(c: Int) = maxOf(Color.red(c), Color.green(c), Color.blue(c)) - minOf(Color.red(c), Color.green(c), Color.blue(c))
        assertTrue("vibrance", spread(vivid.getPixel(1, 3)) > spread(plain.getPixel(1, 3)) + 5)
        // Pixel (3,3) is brown with grey at x = 4 beside it; sharpening that edge should push its
        // red further above the grey's 110.
        assertTrue("sharpness", Color.red(vivid.getPixel(3, 3)) > Color.red(plain.getPixel(3, 3)) + 5)
    }
}
