/*
 * Pixel amounts clipped from each edge of a collage cell.
 */
package com.lorreto.instantcamera.ui.collage.view

data class CollageCellClipInsets(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
)
