/*
 * Shows a year/month/day wheel picker in a fixed-size dialog and reports the chosen date as a
 * timestamp through a callback. show() displays the dialog and stores the starting timestamp and
 * listener. initView reads that timestamp to set the wheel's default and to seed
 * selectedDateTimestamp, and each wheel change overwrites it. onConfirmClick hands the stored
 * timestamp to the listener and closes the dialog; onCancelClick only closes it.
 */
package com.lorreto.instantcamera.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.lorreto.modulecommon.ui.dialog.BaseBindingDialog
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.DialogDatePickerBinding
import com.lorreto.instantcamera.ktx.logD
import com.lorreto.instantcamera.utils.ToolUtil
import java.util.Calendar

/**
 * date选择器
 */
class DatePickerDialog : BaseBindingDialog<DialogDatePickerBinding>() {
    private var onDateSelectedListener: ((Long) -> Unit)? = null
    private var currentDateTimestamp: Long = 0
    private var selectedDateTimestamp: Long = Long.MIN_VALUE

    fun show(
        fragmentManager: FragmentManager,
        currentDateTimestamp: Long,
        onDateSelectedListener: (Long) -> Unit
    ): DatePickerDialog {
        // The fields are set after show() is called, and initView reads currentDateTimestamp, so
        // the view has to be built only after this method has stored the values.
        show(fragmentManager, "DatePickerDialog")
        this.currentDateTimestamp = currentDateTimestamp
        this.onDateSelectedListener = onDateSelectedListener
        return this
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DialogDatePickerBinding.inflate(inflater)

    override fun initView(binding: DialogDatePickerBinding) {
        dialogConfig.width = resources.getDimension(R.dimen.size304).toInt()
        dialogConfig.height = resources.getDimension(R.dimen.size259).toInt()

        binding.dateWheelLayout.apply {
            // year / month / day mode
            setDateMode(0)
            // Only dates from 1 January 1900 up to today can be picked, so future dates are
            // excluded.
            setRange(DateEntity.target(1900, 1, 1), DateEntity.today())
            val calendar = Calendar.getInstance()
            // A timestamp of zero means no stored date; dates before 1970 are negative. The wheel
            // then opens 18 years before now; for example, a current year of 2000 would give 1982.
            if (currentDateTimestamp != 0L) {
                calendar.timeInMillis = currentDateTimestamp
            } else {
                // Only the year is moved, so the default keeps today's month and day, 18 years
                // back.
                calendar[Calendar.YEAR] = calendar[Calendar.YEAR] - 18
            }
            setDefaultValue(DateEntity.target(calendar))
            // Calendar.MONTH is zero-based, so 1 is added to match the 1-based months that
            // DateEntity.target uses above; for example, March is 2 + 1 = 3. Seeding the value
            // here means confirming without scrolling returns the date that is shown.
            selectedDateTimestamp = ToolUtil.convertToTimestamp(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH] + 1,
                calendar[Calendar.DAY_OF_MONTH]
            )
            setDateLabel(
                requireContext().getString(R.string.app_login_word158),
                requireContext().getString(R.string.app_login_word159),
                requireContext().getString(R.string.app_login_word160)
            )
            setIndicatorEnabled(false)
            setItemSpace(resources.getDimension(R.dimen.size44).toInt())
            setVisibleItemCount(3)
            // Every scroll replaces the selection, so confirm sends the last date the wheel
            // settled on.
            setOnDateSelectedListener { year, month, day ->
                logD("DatePickerDialog", "year: $year, month: $month, day: $day")
                selectedDateTimestamp =
                    ToolUtil.convertToTimestamp(year, month, day)
            }
        }

        binding.apply {
            // Cancel is tagged 1 and confirm 0.
            tvCancel.setOnClickListener(DatePickerClickListener(this@DatePickerDialog, 1))
            tvConfirm.setOnClickListener(DatePickerClickListener(this@DatePickerDialog, 0))
        }
    }

    companion object {
        @JvmStatic
        fun onConfirmClick(dialog: DatePickerDialog, view: View) {
            // This stays Long.MIN_VALUE until initView sets the shown date. While it is unset,
            // confirm does nothing and the dialog stays open.
            if (dialog.selectedDateTimestamp == Long.MIN_VALUE) {
                return
            }
            dialog.onDateSelectedListener?.invoke(dialog.selectedDateTimestamp)
            // dismissAllowingStateLoss closes the dialog even after the host's state has been
            // saved.
            dialog.dismissAllowingStateLoss()
        }

        @JvmStatic
        fun onCancelClick(dialog: DatePickerDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }
    }
}
