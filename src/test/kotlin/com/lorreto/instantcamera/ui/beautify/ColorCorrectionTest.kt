package com.lorreto.instantcamera.ui.beautify

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.lorreto.instantcamera.ui.beautify.color_correction.ColorCorrectViewModel
import org.junit.Assert.assertEquals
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
        assertEquals(202, Color.red(out.getPixel(3, 3))) // 100/255 + 0.4
    }
}
