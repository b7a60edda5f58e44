package stubs

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.contrarywind.view.WheelView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Android-PickerView stand-in reports the row its wheel was dragged to. */
@RunWith(RobolectricTestRunner::class)
class OptionsPickerViewTest {
    @Test
    fun reportsTheRowScrolledTo() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var picked = -1
        val picker = OptionsPickerBuilder(activity) { o1, _, _, _ -> picked = o1 }.build<String>()
        picker.setPicker(listOf("5", "10", "15", "20", "25"))
        picker.setSelectOptions(1)
        picker.show()
        shadowOf(Looper.getMainLooper()).idle()

        val wheel = picker.dialogContainerLayout.getChildAt(0) as WheelView
        val t = SystemClock.uptimeMillis()
        val step = wheel.itemHeight
        // Dragging up by 2.4 rows settles on the row two below the selected one.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 400f - 2.4f * step,
            MotionEvent.ACTION_UP to 400f - 2.4f * step)) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        }
        picker.returnData()
        assertEquals(3, picked)
    }
}
