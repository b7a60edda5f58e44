/*
 * Reports, in degrees, how much the line from the first pointer to the second turned between
 * successive two-finger touch events.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.view.MotionEvent
import kotlin.math.atan2

class RotationGestureDetector(
    private val onRotate: (Float) -> Unit
) {
    private var previousAngle: Float? = null

    private fun calculateAngle(event: MotionEvent): Float {
        val deltaX = event.getX(1) - event.getX(0)
        val deltaY = event.getY(1) - event.getY(0)
        return Math.toDegrees(atan2(deltaY, deltaX).toDouble()).toFloat()
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount < 2) {
            // With fewer than two fingers the detector resets, so the first event of the next
            // gesture only sets a baseline.
            previousAngle = null
            return false
        }
        val currentAngle = calculateAngle(event)
        val prev = previousAngle
        previousAngle = currentAngle
        prev?.let {
            // Wrapping turns, for example, 170 to -170 (a delta of -340) into 20. Changes of 0.1
            // degrees or less are ignored.
            var delta = currentAngle - it
            // 处理角度跳变（例如 350° -> 10°）
            if (delta > 180f) delta -= 360f
            else if (delta < -180f) delta += 360f
            if (kotlin.math.abs(delta) > 0.1f) {
                onRotate(delta)
            }
        }
        return true
    }
}
