/*
 * Three NumberWheelViews are bounded by a start and end DateEntity: the year wheel spans the
 * range's years, and refreshMonthDay narrows the month and day wheels for the selected year and
 * month, clamping the current selection into range. A year or month change refreshes these ranges
 * before the listener receives year, month and day; a day change reports directly. The default
 * range runs from 1900-01-01 to today.
 */
package com.lorreto.instantcamera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter
import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import android.graphics.Color
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView
import com.lorreto.instantcamera.databinding.WheelPickerDateBinding
import java.util.Calendar

/**
 * Year / month / day wheels (wheel_picker_date layout) limited to a date range; every selection is
 * reported to the OnDateSelectedListener. Mode 0 shows all three wheels, 1 hides the day, 2 the year.
 */
class DateWheelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val binding = WheelPickerDateBinding.inflate(LayoutInflater.from(context), this, true)
    private var startValue: DateEntity = DateEntity.target(1900, 1, 1)
    private var endValue: DateEntity = DateEntity.today()
    private var listener: OnDateSelectedListener? = null
    private val formatter = object : DateFormatter {
        override fun formatYear(year: Int): String = year.toString()
        override fun formatMonth(month: Int): String = month.toString().padStart(2, '0')
        override fun formatDay(day: Int): String = day.toString().padStart(2, '0')
    }

    /**
     * A new list is built on each access, always in year, month, day order.
     */
    private val wheels get() = listOf(binding.wheelPickerDateYearWheel, binding.wheelPickerDateMonthWheel, binding.wheelPickerDateDayWheel)

    init {
        binding.wheelPickerDateYearWheel.setFormatter(DateWheelFormatter(formatter, 0))
        binding.wheelPickerDateMonthWheel.setFormatter(DateWheelFormatter(formatter, 1))
        binding.wheelPickerDateDayWheel.setFormatter(DateWheelFormatter(formatter, 2))
        binding.wheelPickerDateYearWheel.setOnItemSelectedListener { onWheelSelected(true) }
        binding.wheelPickerDateMonthWheel.setOnItemSelectedListener { onWheelSelected(true) }
        binding.wheelPickerDateDayWheel.setOnItemSelectedListener { onWheelSelected(false) }
        // Runs setRange once so the wheels have ranges before any caller sets values.
        setRange(startValue, endValue)
    }

    fun setDateMode(mode: Int) {
        // Any mode other than 1 or 2 leaves all wheels and labels visible.
        val showYear = if (mode == 2) View.GONE else View.VISIBLE
        val showDay = if (mode == 1) View.GONE else View.VISIBLE
        binding.wheelPickerDateYearWheel.visibility = showYear
        binding.wheelPickerDateYearLabel.visibility = showYear
        binding.wheelPickerDateDayWheel.visibility = showDay
        binding.wheelPickerDateDayLabel.visibility = showDay
    }

    fun setRange(start: DateEntity, end: DateEntity) {
        startValue = start
        endValue = end
        // Only the year wheel's range is set here; the month and day ranges follow from the
        // selected year through refreshWheel.
        binding.wheelPickerDateYearWheel.setRange(start.year, end.year, 1)
        refreshWheel(this)
    }

    fun setDefaultValue(value: DateEntity) {
        binding.wheelPickerDateYearWheel.setDefaultValue(value.year)
        // Refreshing after each wheel fits the next wheel's range to the new year or month before
        // its value is set.
        refreshMonthDay()
        binding.wheelPickerDateMonthWheel.setDefaultValue(value.month)
        refreshMonthDay()
        binding.wheelPickerDateDayWheel.setDefaultValue(value.day)
    }

    fun setDateLabel(year: CharSequence, month: CharSequence, day: CharSequence) {
        binding.wheelPickerDateYearLabel.text = year
        binding.wheelPickerDateMonthLabel.text = month
        binding.wheelPickerDateDayLabel.text = day
    }

    /** The indicator is the wheels' divider lines. */
    fun setIndicatorEnabled(enabled: Boolean) =
        wheels.forEach { if (!enabled) it.setDividerColor(Color.TRANSPARENT) }

    /** Space in px between rows: the row height becomes the text height plus [space]. */
    fun setItemSpace(space: Int) = wheels.forEach {
        it.setLineSpacingMultiplier(1f)
        // The multiplier makes the row height equal to the text height plus space; for example,
        // itemHeight 40 and space 20 give 1.5.
        it.setLineSpacingMultiplier(1f + space.toFloat() / it.itemHeight)
    }

    fun setVisibleItemCount(count: Int) = wheels.forEach { it.setItemsVisibleCount(count) }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    /**
     * A wheel with no selection counts as 0, which refreshMonthDay's coerceIn raises to the range
     * minimum.
     */
    private fun selected(wheel: NumberWheelView): Int = wheel.currentValue ?: 0

    /** Limits the month wheel at the range's first and last year, and the day wheel to the month. */
    private fun refreshMonthDay() {
        val year = selected(binding.wheelPickerDateYearWheel)
        // For a range of 2020-03-15..2024-06-10, year 2020 allows months 3..12, year 2024 allows
        // 1..6, and years in between allow 1..12.
        val monthMin = if (year == startValue.year) startValue.month else 1
        val monthMax = if (year == endValue.year) endValue.month else 12
        // Clamping keeps the selection when possible; for example, month 9 chosen in 2024 of that
        // range becomes 6.
        val month = selected(binding.wheelPickerDateMonthWheel).coerceIn(monthMin, monthMax)
        binding.wheelPickerDateMonthWheel.setRange(monthMin, monthMax, 1)
        binding.wheelPickerDateMonthWheel.setDefaultValue(month)
        // clear() keeps the current time out of the other fields; the month is 0-based, and
        // getActualMaximum gives the month's length (February 2024 gives 29).
        val calendar = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
        // Days are cut only in the range's first and last month; for example, March 2020 starts at
        // 15.
        val dayMin = if (year == startValue.year && month == startValue.month) startValue.day else 1
        val dayMax = if (year == endValue.year && month == endValue.month) endValue.day
        else calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val day = selected(binding.wheelPickerDateDayWheel).coerceIn(dayMin, dayMax)
        binding.wheelPickerDateDayWheel.setRange(dayMin, dayMax, 1)
        binding.wheelPickerDateDayWheel.setDefaultValue(day)
    }

    private fun onWheelSelected(yearOrMonth: Boolean) {
        // A day change cannot affect the other wheels' ranges, so only a year or month change
        // refreshes.
        if (yearOrMonth) refreshMonthDay()
        listener?.onDateSelected(
            selected(binding.wheelPickerDateYearWheel),
            selected(binding.wheelPickerDateMonthWheel),
            selected(binding.wheelPickerDateDayWheel),
        )
    }

    companion object {
        /**
         * The item must be an Int; any other type throws ClassCastException.
         */
        @JvmStatic
        fun formatYearItem(formatter: DateFormatter, item: Any): String = formatter.formatYear(item as Int)

        @JvmStatic
        fun formatMonthItem(formatter: DateFormatter, item: Any): String = formatter.formatMonth(item as Int)

        @JvmStatic
        fun formatDayItem(formatter: DateFormatter, item: Any): String = formatter.formatDay(item as Int)

        @JvmStatic
        fun refreshWheel(layout: DateWheelLayout) = layout.refreshMonthDay()
    }
}
