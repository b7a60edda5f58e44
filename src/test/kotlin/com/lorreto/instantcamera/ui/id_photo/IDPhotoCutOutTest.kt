package com.lorreto.instantcamera.ui.id_photo

import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.lorreto.instantcamera.utils.segmentation.NoFaceDetectedException
import com.lorreto.instantcamera.utils.segmentation.PortraitMattingHelper
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.lorreto.stubs.devices.phone.PhoneGallery

/** The portrait is cut out by the shipped matte model and laid on the chosen background colour. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IDPhotoCutOutTest {

    /** Runs [block] as the screen does (off the main thread) while the main looper delivers ML Kit's task results. */
    private fun <T> offMain(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.Default) { block() }
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        @Suppress("OPT_IN_USAGE") return job.getCompleted()
    }

    @Test
    fun portraitIsPlacedOnTheChosenBackgroundColour() {
        val blue = Color.rgb(0x43, 0x8E, 0xDB)
        val helper = PortraitMattingHelper(ApplicationProvider.getApplicationContext())
        val out = offMain { helper.processImage(PhoneGallery.portrait(600, 800), blue) }.getOrThrow()
        assertEquals(blue, out.getPixel(20, 20))
        assertEquals(Color.rgb(40, 50, 90), out.getPixel(300, 700)) // the shoulders
    }

    @Test
    fun landscapeHasNoFace() {
        val helper = PortraitMattingHelper(ApplicationProvider.getApplicationContext())
        val result = offMain { helper.processImage(PhoneGallery.scene(600, 800, Color.GREEN), Color.WHITE) }
        assertTrue(result.exceptionOrNull() is NoFaceDetectedException)
    }
}
