/*
 * A bottom-sheet wheel picker for an auto-shutdown time of 5 to 60 minutes in steps of 5. The
 * minute list is built first and the picker second. The init block then fills the wheel with
 * formatted labels, preselects the option nearest the incoming minute, labels and wires the cancel
 * and submit buttons, and restyles the container. When the picker reports a selection, the chosen
 * index is mapped back to minutes and passed to onConfirm. The companion confirm handler calls
 * returnData before dismissing so the current selection is reported first.
 */
package com.lorreto.instantcamera.dialog

import android.view.View
import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ktx.findThemeDynamicColor

class AutoShutdownTimePickerDialog(
    private val context: Context,
    currentMinute: Int,
    private val onConfirm: (Int) -> Unit
) {

    companion object {
        private const val MIN_MINUTE: Int = 5
        private const val MAX_MINUTE: Int = 60
        private const val STEP_MINUTE: Int = 5

        @JvmStatic
        fun onConfirmClick(dialog: AutoShutdownTimePickerDialog, view: View) {
            dialog.pickerView.returnData()
            dialog.pickerView.dismiss()
        }

        @JvmStatic
        fun onCancelClick(dialog: AutoShutdownTimePickerDialog, view: View) {
            dialog.pickerView.dismiss()
        }
    }

    /**
     * Holds 5, 10, …, 60 (12 entries), so wheel index i maps to minute 5 + 5·i.
     */
    private val minuteOptions: List<Int> =
        (MIN_MINUTE..MAX_MINUTE step STEP_MINUTE).toList()

    private val pickerView: OptionsPickerView<String> = OptionsPickerBuilder(context) { options1, _, _, _ ->
        //确定按钮回调
        val minute = if (options1 in minuteOptions.indices) minuteOptions[options1] else MIN_MINUTE
        onConfirm(minute)
    }
        .setLayoutRes(R.layout.dialog_auto_shutdown_time_picker) { }
        .setTextColorCenter(ContextCompat.getColor(context, R.color.colorFont1))
        .setTextColorOut(ContextCompat.getColor(context, R.color.colorFont4))
        .setDividerColor(0)
        .setContentTextSize(16)
        .setItemVisibleCount(5)
        .setLineSpacingMultiplier(2.4f)
        .isAlphaGradient(true)
        .build()

    init {
        val minuteStrings = minuteOptions.map { context.getString(R.string.minute_format, it) }
        // roundToOption always yields a listed value, so the 0 fallback is defensive; e.g.
        // currentMinute 23 rounds to 25, which is index 4.
        val selectedIndex = minuteOptions.indexOf(roundToOption(currentMinute)).takeIf { it >= 0 } ?: 0

        pickerView.setPicker(minuteStrings)
        pickerView.setSelectOptions(selectedIndex)
        initActionButtons()
        applyBottomSheetStyle()
    }

    fun show() = pickerView.show()

    fun dismiss() = pickerView.dismiss()

    private fun initActionButtons() {
        // The custom layout must contain these ids as TextViews, or the casts fail at
        // construction.
        val buttonCancel = pickerView.findViewById(R.id.autoShutdownPickerCancel) as TextView
        val buttonSubmit = pickerView.findViewById(R.id.autoShutdownPickerSubmit) as TextView
        buttonCancel.text = context.getString(R.string.cancel)
        buttonSubmit.text = context.getString(R.string.sure)
        buttonSubmit.setTextColor(
            context.findThemeDynamicColor(R.attr.dynamicColorPrimary)
        )

        buttonCancel.setOnClickListener(AutoShutdownTimePickerClickListener(this, 1))
        buttonSubmit.setOnClickListener(AutoShutdownTimePickerClickListener(this, 0))
    }

    private fun applyBottomSheetStyle() {
        pickerView.dialogContainerLayout.setBackgroundResource(R.drawable.bg_bottom_sheet_top_corner16)
    }

    // Clamps to the allowed range and rounds to the nearest step
    private fun roundToOption(value: Int): Int {
        val clamped = value.coerceIn(MIN_MINUTE, MAX_MINUTE)
        // Integer maths with STEP_MINUTE / 2 = 2 rounds up from 3 past a step; e.g. 22 gives
        // (17+2)/5*5+5 = 20, and 23 gives (18+2)/5*5+5 = 25.
        return (clamped - MIN_MINUTE + STEP_MINUTE / 2) / STEP_MINUTE * STEP_MINUTE + MIN_MINUTE
    }
}
