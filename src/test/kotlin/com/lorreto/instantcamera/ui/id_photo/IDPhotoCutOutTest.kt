package com.lorreto.instantcamera.ui.id_photo

import android.graphics.Bitmap
import android.graphics.Color
import android.media.FaceDetector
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The portrait is cut out by the shipped matte model and laid on the chosen background colour. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IDPhotoCutOutTest.OneFace::class])
class IDPhotoCutOutTest {

    /** Android's face detector has no native code under Robolectric: here it sees the face the test placed. */
    @Implements(FaceDetector::class)
    class OneFace {
        @RealObject lateinit var detector: FaceDetector

        @Implementation
        fun findFaces(bitmap: Bitmap, faces: Array<FaceDetector.Face?>): Int {
            if (!present) return 0
            faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face::class.java, ClassParameter.from(FaceDetector::class.java, detector)).also {
                ReflectionHelpers.setField(it, "mMidPointX", bitmap.width / 2f)
                ReflectionHelpers.setField(it, "mMidPointY", bitmap.height * 0.4f)
                ReflectionHelpers.setField(it, "mEyesDist", bitmap.width / 8f)
            }
            return 1
        }

        companion object { var present = false }
    }

    /** Runs [block] as the screen does (off the main thread) while the main looper delivers ML Kit's task results. */
    private fun <T> offMain(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.Default) { block() }
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        @Suppress("OPT_IN_USAGE") return job.getCompleted()
    }

    private fun photo(withPerson: Boolean) = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).also {
        it.eraseColor(Color.WHITE)
        if (withPerson) it.setPixels(IntArray(200 * 580) { Color.rgb(90, 60, 40) }, 0, 200, 200, 220, 200, 580)
    }

    @Test
    fun portraitIsPlacedOnTheChosenBackgroundColour() {
        OneFace.present = true
        val blue = Color.rgb(0x43, 0x8E, 0xDB)
        val helper = PortraitMattingHelper(ApplicationProvider.getApplicationContext())
        val out = offMain { helper.processImage(photo(true), blue) }.getOrThrow()
        assertEquals(blue, out.getPixel(20, 20))
        assertEquals(Color.rgb(90, 60, 40), out.getPixel(300, 600))
    }

    @Test
    fun blankImageHasNoFace() {
        OneFace.present = false
        val helper = PortraitMattingHelper(ApplicationProvider.getApplicationContext())
        val result = offMain { helper.processImage(photo(false), Color.WHITE) }
        assertTrue(result.exceptionOrNull() is NoFaceDetectedException)
    }
}
