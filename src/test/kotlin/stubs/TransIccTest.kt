package stubs

import com.evbelor.lcms2.TransIcc
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.awt.color.ColorSpace
import java.awt.color.ICC_Profile

/** The lcms2 stand-in converts B,G,R pixels between two ICC profiles and splits the result into planes. */
class TransIccTest {
    @get:Rule
    val dir = TemporaryFolder()

    private fun profile(space: Int) =
        dir.newFile().apply { writeBytes(ICC_Profile.getInstance(space).data) }.path

    @Test
    fun srgbToLinearGivesExpectedPixels() {
        // Two pixels, B,G,R: mid grey and pure red.
        val bgr = byteArrayOf(128.toByte(), 128.toByte(), 128.toByte(), 0, 0, 255.toByte())
        val matrix = ByteArray(6)
        val c = ByteArray(2)
        val m = ByteArray(2)
        val y = ByteArray(2)
        TransIcc.transIccRGB2CMY(profile(ColorSpace.CS_sRGB), profile(ColorSpace.CS_LINEAR_RGB), 0, 14,
            bgr, 2, 1, 3, matrix, c, m, y)
        // sRGB 128 is 21.6 % light: 55 of 255 in linear RGB.
        listOf(c[0], m[0], y[0]).forEach { assertEquals(55.0, (it.toInt() and 0xFF).toDouble(), 3.0) }
        assertEquals(255, c[1].toInt() and 0xFF)
        assertEquals(0, m[1].toInt() and 0xFF)
        assertEquals(0, y[1].toInt() and 0xFF)
        assertEquals(c[1], matrix[3])
    }
}
