package com.lorreto.instantcamera.ui.content_edit

/**
 * Layout policy deciding which part of the paper the content editor may use.
 */
object ContentEditPrintAreaPolicy {

    /**
     * true when editing canvas should use device printable area directly.
     */
    fun usesPrintableAreaAsCanvas(labelOnlyMode: Boolean, isInfiniteHeight: Boolean): Boolean {
        // Only the non-label, infinite-height case uses the whole printable area. Label-only mode
        // always uses the configured area.
        return !labelOnlyMode && isInfiniteHeight
    }

    /**
     * true when the editor should crop to the configured print area.
     */
    fun shouldCropToConfiguredPrintArea(
        labelOnlyMode: Boolean,
        isInfiniteHeight: Boolean,
        printAreaWidthRatio: Double
    ): Boolean {
        // Cropping applies only when the print area is narrower than the paper. A width ratio of
        // 1.0 or more never crops, whatever the height ratio.
        return !usesPrintableAreaAsCanvas(labelOnlyMode, isInfiniteHeight) && printAreaWidthRatio < 1.0
    }

    /**
     * Resolve editable area bounds in paper pixel coordinates.
     *
     * Returns the full canvas bounds when the printable area is used as canvas,
     * otherwise the configured print area inside the paper.
     */
    fun resolveEditableAreaBounds(
        canvasWidthPx: Int,
        canvasHeightPx: Int,
        printAreaWidthRatio: Double,
        printAreaHeightRatio: Double,
        areaCenterX: Double,
        areaCenterY: Double,
        labelOnlyMode: Boolean,
        isInfiniteHeight: Boolean
    ): FramePaperScaleUtils.AreaBounds {
        if (usesPrintableAreaAsCanvas(labelOnlyMode, isInfiniteHeight)) {
            // Ratios and centre are ignored here. For example, an 800x1200 canvas gives bounds 0,
            // 0, 800, 1200.
            return FramePaperScaleUtils.AreaBounds(
                0.0, 0.0,
                canvasWidthPx.toDouble(), canvasHeightPx.toDouble()
            )
        }
        return FramePaperScaleUtils.printAreaBoundsInPaper(
            canvasWidthPx, canvasHeightPx,
            printAreaWidthRatio, printAreaHeightRatio,
            areaCenterX, areaCenterY
        )
    }
}
