/*
 * Extension functions fill in a standard title bar binding with a title and back action, and can
 * show a primary right-side button whose enabled state and look are applied together through
 * setPrimaryRightActionEnabled.
 */
package com.lorreto.instantcamera.ui.common

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding

fun StandardTitleLayoutBinding.setupStandardTitle(title: CharSequence, onBackClick: () -> Unit) {
    stateTitleTextView.text = title
    closeImg.setOnClickListener { onBackClick() }
}

fun StandardTitleLayoutBinding.setupPrimaryRightAction(
    text: CharSequence,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    rightTvPri.apply {
        visibility = View.VISIBLE
        this.text = text
        isEnabled = enabled
        gravity = Gravity.CENTER
        width = resources.getDimensionPixelSize(R.dimen.size56)
        height = resources.getDimensionPixelSize(R.dimen.size28)
        // getDimension already returns pixels, so the unit is PX; the default SP unit would scale
        // the size a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.size13))
        // Clicks are ignored while the action is disabled
        setOnClickListener {
            if (isEnabled) {
                onClick()
            }
        }
    }
    // Sets the colour and background for the starting state.
    setPrimaryRightActionEnabled(enabled)
}

/**
 * The click listener checks isEnabled when the click happens, so calling this later also starts or
 * stops onClick, and the look stays in step with it.
 */
fun StandardTitleLayoutBinding.setPrimaryRightActionEnabled(enabled: Boolean) {
    rightTvPri.isEnabled = enabled
    rightTvPri.setTextColor(
        rightTvPri.context.getColor(
            if (enabled) R.color.color_white else R.color.colorFont4
        )
    )
    rightTvPri.setBackgroundResource(
        if (enabled) {
            R.drawable.bg_id_photo_v2_primary_btn
        } else {
            R.drawable.bg_id_photo_v2_disabled_btn
        }
    )
}
