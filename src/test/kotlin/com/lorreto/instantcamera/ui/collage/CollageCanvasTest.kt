/*
 * Lays out a two-photo collage layout in a CollageCanvasView and checks that the cells split the
 * view into top and bottom halves. It checks that each picked photo goes to the cell of the same
 * index, and that tapping an empty cell asks to add a photo for that cell's index.
 */
package com.lorreto.instantcamera.ui.collage

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.lorreto.instantcamera.data.CollageLayoutProvider
import com.lorreto.instantcamera.ui.collage.view.CollageCanvasView
import com.lorreto.instantcamera.ui.collage.view.CollageCellView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A two-photo layout (top and bottom halves) composes its cells from the picked photos. */
@RunWith(RobolectricTestRunner::class)
class CollageCanvasTest {
    @Test
    fun layoutPlacesEachPhotoInItsCellAndLeavesTheRestToAdd() {
        val canvas = CollageCanvasView(ApplicationProvider.getApplicationContext())
        val photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
        var addRequested = -1
        // The callback records the index of the cell that asked for a photo; -1 means no request
        // was made.
        canvas.onCellAddRequest = { addRequested = it }
        // The photo list pairs with the cells by index: the first cell gets the bitmap, and the
        // second cell gets null and stays empty.
        canvas.configure(CollageLayoutProvider.layouts(2)[0], listOf(photo, null))
        // An exact 400 x 600 measure puts the halves' boundary at 600 / 2 = 300, which the bounds
        // below check.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        canvas.layout(0, 0, 400, 600)

        val top = canvas.getChildAt(0) as CollageCellView
        val bottom = canvas.getChildAt(1) as CollageCellView
        assertEquals(listOf(0, 0, 400, 300), listOf(top.left, top.top, top.right, top.bottom))
        assertEquals(listOf(0, 300, 400, 600), listOf(bottom.left, bottom.top, bottom.right, bottom.bottom))
        assertSame(photo, top.image)
        assertNull(bottom.image)
        bottom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, 150f, 0))
        // A down and an up at the same point make a tap, and the coordinates are relative to the
        // bottom cell.
        bottom.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200f, 150f, 0)) // tap on the empty cell
        // The request carries index 1, the bottom cell's position in the layout.
        assertEquals(1, addRequested)
    }
}
