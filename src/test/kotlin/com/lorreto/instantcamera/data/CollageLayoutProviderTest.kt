/*
 * Checks the rects CollageLayoutProvider builds. Presets for two photos are checked in the unit
 * square, including the empty band below cells that stop short. A count with no presets gives an
 * empty list, and defaultLayout supplies a grid instead.
 */
package com.lorreto.instantcamera.data

import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Preset collage layouts (CollageLayout.kt tables) as the provider turns them into rects. */
@RunWith(RobolectricTestRunner::class)
class CollageLayoutProviderTest {

    @Test
    fun twoCellRowsThatStopAtTwoThirdsCarryTheEmptyBottomBand() {
        val layouts = CollageLayoutProvider.layouts(2)
        assertEquals(6, layouts.size)
        assertTrue(layouts[0].emptyRects.isEmpty())
        val band = layouts[3].emptyRects.single()
        assertEquals(RectF(0f, 0.6666667f, 1f, 1f), band)
        assertEquals(layouts[3].rects[0].bottom, band.top)
    }

    @Test
    fun countsWithoutPresetsFallBackToAnEqualGrid() {
        assertTrue(CollageLayoutProvider.layouts(10).isEmpty())
        val grid = CollageLayoutProvider.defaultLayout(10) // 4 columns x 3 rows, two slots unused
        assertEquals(10, grid.rects.size)
        // Index 5 is row 1, column 1 of the 4-column grid (5 = 4·1 + 1), so it spans x 0.25–0.5
        // and y 1/3–2/3.
        assertEquals(RectF(0.25f, 1f / 3f, 0.5f, 2f / 3f), grid.rects[5])
    }
}
