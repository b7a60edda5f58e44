/*
 * Builds a horizontal row of background choices: an "original" icon first, then one round swatch
 * per IDPhotoBackgroundColor entry, with spacer views between them. A tap goes through
 * selectOption, which clears the previous option's state and marks the new one, and then the
 * matching callback fires. optionFrames and diskViews share option indices, with 0 for original
 * and entry index + 1 for colors. These differ from child view indices because the spacers are
 * children too. The original option starts selected.
 */
package com.lorreto.instantcamera.ui.id_photo.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.IDPhotoBackgroundColor

import androidx.core.content.ContextCompat

import androidx.core.graphics.ColorUtils

class IDPhotoBackgroundColorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds option frames only, never spacers, so a position here is the option index that
     * selectOption uses.
     */
    private val optionFrames = mutableListOf<FrameLayout>()
    private val diskViews = mutableListOf<FrameLayout?>() // index 0 = original (no disk)
    /**
     * Starts at 0 to match the checked original icon set in addOriginalOption.
     */
    private var selectedIndex = 0
    private var originalIconView: ImageView? = null

    private val diskSizePx = resources.getDimensionPixelSize(R.dimen.size28)
    private val ringSizePx = resources.getDimensionPixelSize(R.dimen.size36)
    private val optionSpacingPx = resources.getDimensionPixelSize(R.dimen.size26)
    private val ringStrokePx = resources.getDimensionPixelSize(R.dimen.size2)

    private val whiteStrokePx = resources.getDimensionPixelSize(R.dimen.size1)
    private val whiteStrokeColor = ContextCompat.getColor(context, R.color.color_D8D8D8)

    /**
     * Both callbacks fire on every tap after selectOption runs, including a tap on the option that
     * is already selected.
     */
    var onColorSelected: ((IDPhotoBackgroundColor) -> Unit)? = null
    var onOriginalSelected: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addOriginalOption()
        IDPhotoBackgroundColor.entries.forEachIndexed { colorIndex, color ->
            val optionIndex = colorIndex + 1
            addSpacing()
            val frame = FrameLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(ringSizePx, ringSizePx)
                // Passing false yields a null background, so every color starts without a ring.
                background = createRingDrawable(false, color)
                contentDescription = color.name
            }
            val disk = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(diskSizePx, diskSizePx).apply { gravity = Gravity.CENTER }
                background = createDiskDrawable(color)
            }
            frame.addView(disk)
            frame.setOnClickListener {
                selectOption(optionIndex)
                onColorSelected?.invoke(color)
            }
            addView(frame)
            optionFrames.add(frame)
            diskViews.add(disk)
        }
    }

    private fun addOriginalOption() {
        val frame = FrameLayout(context).apply {
            // This frame is sized to the disk rather than the ring, unlike the color frames.
            layoutParams = LinearLayout.LayoutParams(diskSizePx, diskSizePx)
            setOnClickListener {
                selectOption(0)
                onOriginalSelected?.invoke()
            }
        }
        val iv = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(diskSizePx, diskSizePx).apply {
                gravity = Gravity.CENTER
            }
            setImageResource(R.drawable.ic_id_card_yuantu_checked)
        }
        originalIconView = iv
        frame.addView(iv)
        addView(frame)
        optionFrames.add(frame)
        // Keeps both lists the same length, so a color's frame and its disk share one index.
        diskViews.add(null)
    }

    private fun addSpacing() {
        val spacer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(optionSpacingPx, 0)
        }
        addView(spacer)
    }

    private fun createDiskDrawable(color: IDPhotoBackgroundColor): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color.toArgb())
            // Only WHITE gets a thin outline, drawn in whiteStrokeColor.
            if (color == IDPhotoBackgroundColor.WHITE) {
                setStroke(whiteStrokePx, whiteStrokeColor)
            }
        }
    }

    /**
     * An unselected option gets null, which clears the frame background. A selected one gets an
     * oval stroked in the color's ringArgb value.
     */
    private fun createRingDrawable(selected: Boolean, color: IDPhotoBackgroundColor): GradientDrawable? {
        if (!selected) return null
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ColorUtils.setAlphaComponent(-1, 0))
            setStroke(ringStrokePx, color.ringArgb())
        }
    }

    private fun selectOption(index: Int) {
        // Re-selecting the current option changes no state.
        if (index == selectedIndex) return
        updateSelectedState(selectedIndex, false)
        selectedIndex = index
        updateSelectedState(selectedIndex, true)
    }

    private fun updateSelectedState(index: Int, selected: Boolean) {
        // The original option never shows a ring; its state shows only by swapping the checked and
        // unchecked icons.
        if (index == 0) {
            optionFrames[index].background = null
            originalIconView?.setImageResource(
                if (selected) R.drawable.ic_id_card_yuantu_checked
                else R.drawable.ic_id_card_yuantu_uncheck
            )
        } else {
            // For example, option index 3 maps to entries[2].
            val color = IDPhotoBackgroundColor.entries[index - 1]
            optionFrames[index].background = createRingDrawable(selected, color)
            val disk = diskViews[index]
            // The disk gets a fresh centered layout of the same disk size in both states.
            disk?.layoutParams = FrameLayout.LayoutParams(diskSizePx, diskSizePx).apply {
                gravity = Gravity.CENTER
            }
        }
    }
}
