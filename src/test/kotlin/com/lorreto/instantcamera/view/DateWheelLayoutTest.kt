/*
 * Builds DateWheelLayout in a Robolectric activity with a 1990–2020 range and a default of 15 June
 * 2000. It then drags the year wheel with synthetic touch events and expects a single callback in
 * which only the year changed.
 */
package com.lorreto.instantcamera.view

import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView
import com.lorreto.instantcamera.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The date wheels (on the wheel stand-ins) report the date the year wheel was dragged to. */
@RunWith(RobolectricTestRunner::class)
class DateWheelLayoutTest {
    @Test
    fun reportsTheYearScrolledTo() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val layout = DateWheelLayout(activity)
        layout.setRange(DateEntity.target(1990, 1, 1), DateEntity.target(2020, 12, 31))
        layout.setDefaultValue(DateEntity.target(2000, 6, 15))
        val picked = mutableListOf<Int>()
        layout.setOnDateSelectedListener { y, m, d -> picked += listOf(y, m, d) }

        val year = layout.findViewById<NumberWheelView>(R.id.wheel_picker_date_year_wheel)
        // The drag distance is measured in wheel rows, so the test does not depend on the item
        // height in pixels.
        val step = year.itemHeight
        val t = SystemClock.uptimeMillis()
        // Dragging up by 2.4 rows settles two years later.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 400f - 2.4f * step,
            MotionEvent.ACTION_UP to 400f - 2.4f * step)) {
            // Down, move and up share the same x and time t, and the move and up sit 2.4 rows
            // above the down point.
            year.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        }
        // Exactly one triple: 2000 plus two rows gives 2002, with month and day unchanged.
        assertEquals(listOf(2002, 6, 15), picked)
    }
}
