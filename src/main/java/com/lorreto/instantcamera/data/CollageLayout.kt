package com.lorreto.instantcamera.data

import android.graphics.RectF

/**
 * Empty positions default to none, so callers may leave that list out.
 */
data class CollageLayout(
    val gridCount: Int,
    val rects: List<RectF>,
    val emptyRects: List<RectF> = emptyList()  // 空位置的矩形
)
