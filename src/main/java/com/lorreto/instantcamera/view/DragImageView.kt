/*
 * A SeekBar moves the block image across the content frame by translationX while the user drags.
 * On release, the same fraction is scaled to the cover bitmap's width minus the block's width, in
 * bitmap pixels rather than view pixels, and passed to DragListenner. setUp stores the widths and
 * resets, ok() locks the bar and shows the flash view, and fail() returns to the start.
 */
package com.lorreto.instantcamera.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.lorreto.instantcamera.databinding.DragViewBinding

/**
 * Block-puzzle captcha slider (drag_view layout): the seek bar moves the puzzle block over the cover
 * image; on release the listener gets the block's x offset in the cover bitmap's pixels.
 */
class DragImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), SeekBar.OnSeekBarChangeListener {

    fun interface DragListenner {
        fun onDrag(percent: Double)
    }

    private val binding = DragViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: DragListenner? = null
    /**
     * Bitmap widths recorded by setUp, or 0 for a null bitmap; they are used only for the offset
     * reported on release.
     */
    private var coverWidth = 0
    private var blockWidth = 0

    init {
        binding.dragSb.setOnSeekBarChangeListener(this)
    }

    fun setUp(cover: Bitmap?, block: Bitmap?) {
        coverWidth = cover?.width ?: 0
        blockWidth = block?.width ?: 0
        binding.dragIvCover.setImageBitmap(cover)
        binding.dragIvBlock.setImageBitmap(block)
        reset()
    }

    /** true lets the user drag the slider (a captcha is loaded), false locks it. */
    fun setSBUnMove(movable: Boolean) {
        binding.dragSb.isEnabled = movable
    }

    fun setDragListenner(listener: DragListenner) {
        this.listener = listener
    }

    /**
     * Keeps the block where it was released and only disables the bar.
     */
    fun ok() {
        binding.dragSb.isEnabled = false
        binding.dragVFlash.visibility = View.VISIBLE
    }

    fun fail() {
        reset()
    }

    private fun reset() {
        binding.dragVFlash.visibility = View.GONE
        binding.dragSb.progress = 0
        binding.dragIvBlock.translationX = 0f
    }

    /**
     * A max of 0 yields 0.0 instead of dividing by zero.
     */
    private fun fraction(seekBar: SeekBar): Double =
        if (seekBar.max > 0) seekBar.progress.toDouble() / seekBar.max else 0.0

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The room is measured in view pixels; a block wider than the frame gives 0, so it stays
        // at the left edge.
        val room = binding.dragFlContent.width - binding.dragIvBlock.width
        binding.dragIvBlock.translationX = (fraction(seekBar) * room.coerceAtLeast(0)).toFloat()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Example: a cover of 310, a block of 47 and the bar at half give 0.5 * 263 = 131.5.
        listener?.onDrag(fraction(seekBar) * (coverWidth - blockWidth).coerceAtLeast(0))
    }
}
