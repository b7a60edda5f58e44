/*
 * Computes pixel sizes and positions for drawing onto paper that has a print area inside it. Paper
 * sizes come in any consistent unit, the print area is given as fractions of the paper's width and
 * height, and its centre is given as fractions of the paper. Every function clamps area fractions
 * to 0.01..1 and centres to 0..1, and returns small fallback values instead of failing on
 * non-positive sizes. framePaperCanvasMetrics first calls centerCropContentSize to fit the source
 * to the print area's shape, then scales the canvas out from that. The other functions give output
 * sizes for a target width, or unrounded area bounds.
 */
package com.lorreto.instantcamera.ui.content_edit

import kotlin.math.roundToInt

object FramePaperScaleUtils {

    data class ContentSize(
        val width: Int,
        val height: Int
    )

    data class FrameCanvasMetrics(
        val canvasWidth: Int,
        val canvasHeight: Int,
        val printAreaLeft: Int,
        val printAreaTop: Int,
        val printAreaWidth: Int,
        val printAreaHeight: Int
    )

    data class AreaBounds(
        val left: Double,
        val top: Double,
        val right: Double,
        val bottom: Double
    ) {
        val width: Double get() = right - left
        val height: Double get() = bottom - top
    }

    /**
     * Crops only the dimension that is too long, so the result never exceeds the source. For
     * example, 4000x3000 at ratio 1.0 gives 3000x3000, and at ratio 2.0 it gives 4000x2000.
     */
    fun centerCropContentSize(
        sourceWidth: Int,
        sourceHeight: Int,
        targetRatio: Float
    ): ContentSize {
        if (sourceWidth <= 0 || sourceHeight <= 0 || targetRatio <= 0f) {
            return ContentSize(1, 1)
        }

        val sourceRatio = sourceWidth.toFloat() / sourceHeight.toFloat()
        return if (sourceRatio > targetRatio) {
            val cropWidth = (sourceHeight.toFloat() * targetRatio).roundToInt()
                .coerceAtLeast(1)
            ContentSize(cropWidth, sourceHeight)
        } else {
            val cropHeight = (sourceWidth.toFloat() / targetRatio).roundToInt()
                .coerceAtLeast(1)
            ContentSize(sourceWidth, cropHeight)
        }
    }

    // Sizes the paper canvas so that the print area keeps the center-cropped source resolution.
    fun framePaperCanvasMetrics(
        sourceWidth: Int,
        sourceHeight: Int,
        paperWidth: Double,
        paperHeight: Double,
        printAreaWidthRatio: Double,
        printAreaHeightRatio: Double,
        areaCenterX: Double,
        areaCenterY: Double
    ): FrameCanvasMetrics {
        if (sourceWidth <= 0 || sourceHeight <= 0 || paperWidth <= 0.0 || paperHeight <= 0.0) {
            return FrameCanvasMetrics(1, 1, 0, 0, 1, 1)
        }

        val safeWidthRatio = printAreaWidthRatio.coerceIn(0.01, 1.0)
        val safeHeightRatio = printAreaHeightRatio.coerceIn(0.01, 1.0)
        // Aspect ratio of the print area in paper units; paper 100x150 with both fractions 0.8
        // gives 80/120 ≈ 0.667.
        val areaRatio = (paperWidth * safeWidthRatio) / (paperHeight * safeHeightRatio)
        val contentSize = centerCropContentSize(
            sourceWidth = sourceWidth,
            sourceHeight = sourceHeight,
            targetRatio = areaRatio.toFloat()
        )

        // The width comes from the cropped content, and the height comes from the paper's aspect
        // so the canvas keeps the paper's shape. Example: a 3000x4000 source on 100x150 paper with
        // fractions 0.8 crops to 2667x4000, giving a 3334x5001 canvas and a 2667x4001 print area.
        // Rounding can make the area differ from the content by a pixel.
        val canvasWidth = (contentSize.width.toDouble() / safeWidthRatio).roundToInt()
            .coerceAtLeast(1)
        val canvasHeight = (canvasWidth.toDouble() * paperHeight / paperWidth).roundToInt()
            .coerceAtLeast(1)

        val printAreaWidth = (canvasWidth.toDouble() * safeWidthRatio).roundToInt()
            .coerceIn(1, canvasWidth)
        val printAreaHeight = (canvasHeight.toDouble() * safeHeightRatio).roundToInt()
            .coerceIn(1, canvasHeight)

        val centerXPx = (canvasWidth.toDouble() * areaCenterX.coerceIn(0.0, 1.0)).roundToInt()
        val centerYPx = (canvasHeight.toDouble() * areaCenterY.coerceIn(0.0, 1.0)).roundToInt()
        // The box is centred on the requested point, then shifted back so it stays fully inside
        // the canvas; odd widths lean left because the halving is integer division.
        val printAreaLeft = (centerXPx - printAreaWidth / 2)
            .coerceIn(0, (canvasWidth - printAreaWidth).coerceAtLeast(0))
        val printAreaTop = (centerYPx - printAreaHeight / 2)
            .coerceIn(0, (canvasHeight - printAreaHeight).coerceAtLeast(0))

        return FrameCanvasMetrics(
            canvasWidth = canvasWidth,
            canvasHeight = canvasHeight,
            printAreaLeft = printAreaLeft,
            printAreaTop = printAreaTop,
            printAreaWidth = printAreaWidth,
            printAreaHeight = printAreaHeight
        )
    }

    /**
     * Keeps the paper's aspect at the given width; 1000 px on 100x150 paper gives 1000x1500.
     */
    fun paperRenderSize(
        targetWidthPx: Int,
        paperWidth: Double,
        paperHeight: Double
    ): ContentSize {
        if (targetWidthPx <= 0 || paperWidth <= 0.0 || paperHeight <= 0.0) {
            return ContentSize(1, 1)
        }

        val height = (targetWidthPx.toDouble() * paperHeight / paperWidth).roundToInt()
            .coerceAtLeast(1)
        return ContentSize(targetWidthPx, height)
    }

    /**
     * Places the box the same way framePaperCanvasMetrics does, but in doubles without rounding,
     * and the fractions apply directly to the canvas axes. Non-positive canvas sizes return a unit
     * box.
     */
    fun printAreaBoundsInPaper(
        canvasWidthPx: Int,
        canvasHeightPx: Int,
        printAreaWidthRatio: Double,
        printAreaHeightRatio: Double,
        areaCenterX: Double,
        areaCenterY: Double
    ): AreaBounds {
        if (canvasWidthPx <= 0 || canvasHeightPx <= 0) {
            return AreaBounds(0.0, 0.0, 1.0, 1.0)
        }

        val areaWidth = canvasWidthPx * printAreaWidthRatio.coerceIn(0.01, 1.0)
        val areaHeight = canvasHeightPx * printAreaHeightRatio.coerceIn(0.01, 1.0)
        val centerX = canvasWidthPx * areaCenterX.coerceIn(0.0, 1.0)
        val centerY = canvasHeightPx * areaCenterY.coerceIn(0.0, 1.0)
        // Clamping moves only the position and never the size, so right minus left always equals
        // areaWidth.
        val left = (centerX - areaWidth / 2.0).coerceIn(0.0, (canvasWidthPx - areaWidth).coerceAtLeast(0.0))
        val top = (centerY - areaHeight / 2.0).coerceIn(0.0, (canvasHeightPx - areaHeight).coerceAtLeast(0.0))

        return AreaBounds(
            left = left,
            top = top,
            right = left + areaWidth,
            bottom = top + areaHeight
        )
    }

    /**
     * Gives the print area's own aspect at the target width; 1000 px on 100x150 paper with
     * fractions 0.8 and 0.5 gives 1000*75/80 = 937.5, rounded to 938.
     */
    fun printAreaRenderSize(
        targetWidthPx: Int,
        paperWidth: Double,
        paperHeight: Double,
        printAreaWidthRatio: Double,
        printAreaHeightRatio: Double
    ): ContentSize {
        if (targetWidthPx <= 0 || paperWidth <= 0.0 || paperHeight <= 0.0) {
            return ContentSize(1, 1)
        }

        val safeWidthRatio = printAreaWidthRatio.coerceIn(0.01, 1.0)
        val safeHeightRatio = printAreaHeightRatio.coerceIn(0.01, 1.0)
        val height = (
            targetWidthPx.toDouble() * (paperHeight * safeHeightRatio) /
                (paperWidth * safeWidthRatio)
            ).roundToInt().coerceAtLeast(1)
        return ContentSize(targetWidthPx, height)
    }
}
