/*
 * Defers to the activity's getMaxSelectableCount on each call, so callers see its current limit.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

/**
 * 对 PhotoSelectHomeActivity.getMaxSelectableCount() 的函数引用
 */
class MaxSelectableCountReference(private val receiver: PhotoSelectHomeActivity) : () -> Int {
    override fun invoke(): Int = receiver.getMaxSelectableCount()
}
