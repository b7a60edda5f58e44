/*
 * Turns flat float tables of relative rectangles into CollageLayout lists for grid counts 2
 * through 9, with a computed even grid as the fallback. layouts picks the table for a count and
 * hands it to buildLayouts, which runs each row through toRects and pairs it with any empty-slot
 * rectangles stored under the same row index. defaultLayout takes the first layout that layouts
 * returns, or builds an equalGrid when none exists.
 */
package com.lorreto.instantcamera.data

import android.graphics.RectF
import kotlin.math.ceil
import kotlin.math.sqrt

object CollageLayoutProvider {
    // Builds layout entries from relative x, y, width, height rect arrays.
    private fun buildLayouts(
        gridCount: Int,
        data: Array<FloatArray>,
        emptyData: Map<Int, FloatArray>?
    ): List<CollageLayout> {
        val result = ArrayList<CollageLayout>(data.size)
        for (index in data.indices) {
            val rects = toRects(data[index])
            // Empty rects are matched by the layout's index; a null map or a missing index both
            // give an empty list.
            val emptyRects = emptyData?.get(index)?.let { toRects(it) } ?: emptyList()
            result.add(
                CollageLayout(
                    gridCount = gridCount,
                    rects = rects,
                    emptyRects = emptyRects
                )
            )
        }
        return result
    }

    fun layouts(gridCount: Int): List<CollageLayout> {
        return when (gridCount) {
            // Only the two-photo grid has empty-slot data; every other count passes null.
            2 -> buildLayouts(2, TWO_GRID_DATA, TWO_GRID_EMPTY)
            3 -> buildLayouts(3, THREE_GRID_DATA, null)
            4 -> buildLayouts(4, FOUR_GRID_DATA, null)
            5 -> buildLayouts(5, FIVE_GRID_DATA, null)
            6 -> buildLayouts(6, SIX_GRID_DATA, null)
            7 -> buildLayouts(7, SEVEN_GRID_DATA, null)
            8 -> buildLayouts(8, EIGHT_GRID_DATA, null)
            9 -> buildLayouts(9, NINE_GRID_DATA, null)
            else -> emptyList()
        }
    }

    fun defaultLayout(gridCount: Int): CollageLayout {
        // Counts outside 2..9 get an empty list from layouts, so they fall through to an evenly
        // divided grid.
        return layouts(gridCount).firstOrNull() ?: CollageLayout(
            gridCount = gridCount,
            rects = equalGrid(gridCount)
        )
    }

    private fun equalGrid(count: Int): List<RectF> {
        // Example: count 5 gives columns = ceil(2.236) = 3 and rows = ceil(5/3) = 2, so cells are
        // 1/3 wide and 1/2 high; index 4 lands at column 1, row 1, giving RectF(0.333, 0.5, 0.667,
        // 1.0), and the last row stays partly empty.
        val columns = ceil(sqrt(count.toDouble())).toInt()
        val rows = ceil(count.toDouble() / columns.toDouble()).toInt()
        val cellWidth = 1f / columns.toFloat()
        val cellHeight = 1f / rows.toFloat()

        return buildList(count) {
            repeat(count) { index ->
                val column = index % columns
                val row = index / columns
                add(
                    RectF(
                        column * cellWidth,
                        row * cellHeight,
                        (column + 1) * cellWidth,
                        (row + 1) * cellHeight
                    )
                )
            }
        }
    }

    // Returns a copy of each raw layout array for the given grid count.
    internal fun layoutDataForTest(gridCount: Int): List<FloatArray> =
        when (gridCount) {
            2 -> TWO_GRID_DATA
            3 -> THREE_GRID_DATA
            4 -> FOUR_GRID_DATA
            5 -> FIVE_GRID_DATA
            6 -> SIX_GRID_DATA
            7 -> SEVEN_GRID_DATA
            8 -> EIGHT_GRID_DATA
            9 -> NINE_GRID_DATA
            else -> emptyArray()
        }.map { it.copyOf() }

    private fun toRects(arr: FloatArray): List<RectF> {
        val out = ArrayList<RectF>(arr.size / 4)
        var i = 0
        // Values are read in groups of four, and any trailing values that do not fill a group are
        // ignored; for example [0, 0, 0.5, 1] becomes RectF(0, 0, 0.5, 1).
        while (i + 3 < arr.size) {
            val x = arr[i]; val y = arr[i + 1]; val w = arr[i + 2]; val h = arr[i + 3]
            out.add(RectF(x, y, x + w, y + h))
            i += 4
        }
        return out
    }
}
