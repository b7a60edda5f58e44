/*
 * Turns two-finger touch events into incremental rotation steps. Each event measures the angle of
 * the line from pointer 0 to pointer 1, and onRotate receives the change since the last event in
 * degrees, with the pointers' midpoint as the pivot.
 */
package com.lorreto.instantcamera.ui.id_photo

import android.view.MotionEvent
import kotlin.math.abs
import kotlin.math.atan2

internal class RotationGestureDetector(
    private val onRotate: (Float, Float, Float) -> Unit
) {
    private var previousAngle: Float? = null

    fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount < 2) {
            previousAngle = null
            // Dropping below two pointers clears the baseline, so the next gesture starts without
            // a jump; false reports that the event was not used.
            return false
        }

        val fx = (event.getX(0) + event.getX(1)) / 2f
        val fy = (event.getY(0) + event.getY(1)) / 2f
        val currentAngle = calculateAngle(event)
        val lastAngle = previousAngle
        // The first two-finger event only records a baseline and rotates nothing.
        previousAngle = currentAngle

        if (lastAngle != null) {
            var delta = currentAngle - lastAngle
            // Wrap the delta into [-180, 180] so crossing the ±180° boundary doesn't jump
            if (delta > 180f) delta -= 360f
            else if (delta < -180f) delta += 360f
            // Since previousAngle is already updated, steps of 0.1° or less are discarded rather
            // than accumulated. For example, a change from 179° to -179° gives -358, which wraps
            // to +2 and is reported.
            if (abs(delta) > 0.1f) {
                onRotate(delta, fx, fy)
            }
        }
        return true
    }

    private fun calculateAngle(event: MotionEvent): Float {
        val dx = event.getX(1) - event.getX(0)
        val dy = event.getY(1) - event.getY(0)
        // Screen y grows downward, so a positive delta means clockwise on screen.
        return Math.toDegrees(atan2(dy, dx).toDouble()).toFloat()
    }
}
