/*
 * Computes per-edge clip insets for one collage cell: an edge lying on the canvas border gets the
 * margin, and a shared edge gets half the spacing.
 */
package com.lorreto.instantcamera.ui.collage.view

object CollageCellClipCalculator {

    fun calculate(
        normalizedLeft: Float,
        normalizedTop: Float,
        normalizedRight: Float,
        normalizedBottom: Float,
        margin: Float,
        spacing: Float
    ): CollageCellClipInsets {
        // Negative inputs become 0.
        val edgeMargin = margin.coerceAtLeast(0f)
        val interiorSpacing = spacing.coerceAtLeast(0f) / 2f

        // For example, a rect from 0 to 0.5 with margin 40 and spacing 20 gets left 40 and right
        // 10.
        return CollageCellClipInsets(
            left = if (normalizedLeft < EDGE_EPSILON) edgeMargin else interiorSpacing,
            top = if (normalizedTop < EDGE_EPSILON) edgeMargin else interiorSpacing,
            right = if (normalizedRight > 1f - EDGE_EPSILON) edgeMargin else interiorSpacing,
            bottom = if (normalizedBottom > 1f - EDGE_EPSILON) edgeMargin else interiorSpacing
        )
    }

    /**
     * Tolerance for float rect values near 0 or 1.
     */
    private const val EDGE_EPSILON = 0.001f
}
