/*
 * Draws a preview of an ID-photo print sheet: a white rounded paper with a grid of photo cells
 * laid out in millimetres and mapped onto the view's pixels. onMeasure sizes the view at a fixed
 * height-to-width ratio. onDraw paints the paper, then draws either placeholder cells with a faded
 * person icon or the bitmap center-cropped into each cell. Both paths take their cells from
 * buildCells, so positions match, and both consult needsRotation, so cell and image orientation
 * agree. Setting idPhotoSize or photo triggers a redraw.
 */
package com.lorreto.instantcamera.ui.id_photo.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.IDPhotoPrintLayout
import com.lorreto.instantcamera.data.IDPhotoSize
import com.lorreto.instantcamera.utils.image.IDPhotoWhiteBackgroundDetector

import androidx.core.content.ContextCompat

import kotlin.math.roundToInt

/**
 * Canvas 手绘证件照网格预览。
 *
 * - photo == null  → 显示占位格子（人像图标）。
 * - photo != null  → 渲染真实证件照排版网格。
 *
 * 对于 2x1 布局，若 row×size 超出纸张高度则旋转 90° 后排列。
 */
class IDPhotoUploadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // ── Drawing ──────────────────────────────────────────────────────────────

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFE7E7E7.toInt()
        strokeWidth = context.resources.displayMetrics.density // 1dp
    }
    private val photoPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

    /** 占位格子填充色 */
    private val placeholderFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFF3F7.toInt()
    }

    /** 占位格子描边色（浅红色） */
    private val placeholderStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFFFB8C8.toInt()
        strokeWidth = context.resources.displayMetrics.density // 1dp
    }

    /** 白色背景证件照格子描边色 */
    private val previewStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.color_black_000000)
        strokeWidth = context.resources.getDimension(R.dimen.size0_5)
    }

    /** 自绘纸张路径（圆角矩形） */
    private val paperPath = Path()

    // ── Paper dimensions (mm) ─────────────────────────────────────────────────

    private val printPaperWidthMM = 53.0
    private val printPaperHeightMM = 85.0

    /**
     * Cell widths shrink by 5% and heights by 2.5%. These factors are used both in the overflow
     * check and in the final pixel sizes inside buildCells.
     */
    private val printScaleCompensationX = 0.95
    private val printScaleCompensationY = 0.975

    /**
     * onMeasure makes the height 1.6 times the width, close to the 53:85 paper, so millimetres map
     * to pixels almost uniformly on both axes.
     */
    private val printAreaRatio = 1.6

    /**
     * Gap between neighbouring cells. It is scaled by fitScale and the compensation factors just
     * like the cells.
     */
    private val spacingMM = 1.0

    /** 缓存的人像图标 Drawable，View 创建时一次性加载 */
    private val placeholderDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_v2_person)

    // ── Photo state ──────────────────────────────────────────────────────────

    var idPhotoSize: IDPhotoSize? = null
        set(value) { field = value; invalidate() }

    /**
     * Only the temporary rotated copy made in drawPhotoGrid is ever recycled here; this bitmap is
     * never recycled by the view.
     */
    var photo: Bitmap? = null
        set(value) { field = value; invalidate() }

    // ── Draw ─────────────────────────────────────────────────────────────────

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The path is rebuilt on every draw from the current width and height, so it follows size
        // changes without an onSizeChanged hook.
        paperPath.reset()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val radius = resources.getDimension(R.dimen.size8)
        paperPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.drawPath(paperPath, bgPaint)
        canvas.drawPath(paperPath, borderPaint)

        // Falls back to the first entry of IDPhotoSize.all when no size has been set.
        val size = idPhotoSize ?: IDPhotoSize.all.first()

        if (photo == null) {
            drawPlaceholderGrid(canvas, size)
        } else {
            // The cast is needed because Kotlin cannot smart-cast a var property with a custom
            // setter after a null check.
            drawPhotoGrid(canvas, photo as Bitmap, size)
        }
    }

    // ── Placeholder grid ─────────────────────────────────────────────────────

    /**
     * 无图时绘制占位矩形 + 人像图标，让用户直观感受证件照排版。
     */
    private fun drawPlaceholderGrid(canvas: Canvas, size: IDPhotoSize) {
        val cells = buildCells(size)
        val rotated = needsRotation(size)
        for (cell in cells) {
            canvas.drawRect(cell, placeholderFillPaint)
            canvas.drawRect(cell, placeholderStrokePaint)
            drawPlaceholderIcon(canvas, cell, rotated)
        }
    }


    /**
     * 在占位格子正中绘制人像图标。
     *
     * [rotated] 为 true 时图标旋转 90°，与旋转后的格子方向保持一致。
     */
    private fun drawPlaceholderIcon(canvas: Canvas, rect: RectF, rotated: Boolean) {
        // Without the drawable, the cells are still drawn, just without an icon.
        val d = placeholderDrawable ?: return
        // Drawables with no intrinsic size report -1, so the fallback of 1 keeps the later
        // division positive and non-zero.
        val intrinsicW = if (d.intrinsicWidth > 0) d.intrinsicWidth else 1
        val intrinsicH = if (d.intrinsicHeight > 0) d.intrinsicHeight else 1
        // 根据旋转状态决定图标在旋转前的绘制尺寸
        val drawW = if (rotated) intrinsicH else intrinsicW
        val drawH = if (rotated) intrinsicW else intrinsicH
        // The icon may take at most 58% of the cell width and 78% of its height, and the smaller
        // scale wins. For example, a 100×120 cell with a 48×48 icon gives min(1.21, 1.95) = 1.21,
        // so the icon is drawn at 58×58.
        val scale = minOf(rect.width() * 0.58f / drawW, rect.height() * 0.78f / drawH)
        // Bounds use the unrotated size centered on the cell center, so rotating about that center
        // keeps the icon centered.
        val w = (intrinsicW * scale).toInt().coerceAtLeast(1)
        val h = (intrinsicH * scale).toInt().coerceAtLeast(1)
        val cx = rect.centerX(); val cy = rect.centerY()
        val left = cx.toInt() - w / 2
        val top = cy.toInt() - h / 2
        d.setBounds(left, top, left + w, top + h)
        // The shared drawable's alpha is set on every draw, which makes it about 70% opaque.
        d.alpha = 180
        if (rotated) {
            // save and restore confine the 90° rotation to this icon only.
            canvas.save()
            canvas.rotate(90f, cx, cy)
            d.draw(canvas)
            canvas.restore()
        } else {
            d.draw(canvas)
        }
    }

    // ── Photo grid ───────────────────────────────────────────────────────────

    /**
     * 检测证件照是否为白色背景。
     *
     * 采样图片左上、右上及左右两侧 1/4 高度处的像素，若四点均接近纯白（245+），
     * 则判定为白色背景。
     */
    private fun checkIsWhiteBackground(bitmap: Bitmap): Boolean {
        if (bitmap.width <= 2 || bitmap.height <= 2) return false
        // 采样位置：距边缘4像素处
        val samplePoints = arrayOf(
            bitmap.getPixel(4, 4),                       // 左上
            bitmap.getPixel(bitmap.width - 5, 4),        // 右上
            bitmap.getPixel(4, bitmap.height / 4),       // 左中 1/4
            bitmap.getPixel(bitmap.width - 5, bitmap.height / 4)  // 右中 1/4
        )
        return samplePoints.all { pixel ->
            val r = (pixel shr 16) and 0xFF
            val g = (pixel shr 8) and 0xFF
            val b = pixel and 0xFF
            r >= 245 && g >= 245 && b >= 245
        }
    }

    private fun drawPhotoGrid(canvas: Canvas, bitmap: Bitmap, size: IDPhotoSize) {
        val cells = buildCells(size)
        // A new rotated copy is made on every draw and then reused for all cells. It is recycled
        // at the end of this method.
        val effectiveBitmap = if (needsRotation(size)) {
            // 旋转一次，各格子绘制时复用旋转后的 bitmap
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply {
                postRotate(90f)
            }, true)
            rotated
        } else {
            bitmap
        }

        // 判断当前图片是否为白色背景
        val isWhiteBg = IDPhotoWhiteBackgroundDetector.isWhiteBackground(effectiveBitmap)
        for (cell in cells) {
            val src = getCenterCropSrcRect(
                bitmapW = effectiveBitmap.width,
                bitmapH = effectiveBitmap.height,
                targetW = cell.width(),
                targetH = cell.height()
            )
            canvas.drawBitmap(effectiveBitmap, src, cell, photoPaint)

            // 若检测到白色背景，在格子边界绘制细黑线，让排版边界清晰可见
            if (isWhiteBg) {
                canvas.drawRect(cell, previewStrokePaint)
            }
        }
        // 若临时旋转 bitmap 与原 bitmap 不同，回收临时 bitmap
        if (effectiveBitmap !== bitmap && !effectiveBitmap.isRecycled) {
            effectiveBitmap.recycle()
        }
    }

    // ── Shared layout builder ─────────────────────────────────────────────────

    /**
     * 根据 [size] 构建所有格子的 [RectF] 列表。
     * Placeholder 与真实照片均调用此函数，格子位置完全一致。
     */
    private fun buildCells(size: IDPhotoSize): List<RectF> {
        val layout = size.printLayout
        val cols = layout.cols
        val rows = layout.rows

        val rotate = needsRotation(size)
        // When the layout is rotated, width and height in millimetres swap so each cell lies
        // sideways.
        val rawW = if (rotate) size.heightMM else size.widthMM
        val rawH = if (rotate) size.widthMM else size.heightMM

        // 计算布局总尺寸并自动缩放适应纸张
        val totalW = cols * rawW + maxOf(cols - 1, 0) * spacingMM
        // Gaps are counted only between cells, so there are cols−1 and rows−1 of them. maxOf keeps
        // the count from going negative when there are zero columns or rows.
        val totalH = rows * rawH + maxOf(rows - 1, 0) * spacingMM
        val compWFull = totalW * printScaleCompensationX
        val compHFull = totalH * printScaleCompensationY

        // The grid shrinks uniformly only when the compensated layout exceeds the 53×85 mm paper.
        // For example, 2 columns of 35 mm give 71 mm, ×0.95 = 67.45 mm, which scales by 53/67.45 ≈
        // 0.79 unless the height needs more.
        val fitScale = when {
            compWFull > printPaperWidthMM || compHFull > printPaperHeightMM ->
                minOf(printPaperWidthMM / compWFull, printPaperHeightMM / compHFull)
            else -> 1.0
        }

        val paperH = height.toFloat()
        // Each axis gets its own px-per-mm factor, so the cells follow the view's actual aspect.
        val mmToPxW = width.toDouble() / printPaperWidthMM
        val mmToPxH = paperH.toDouble() / printPaperHeightMM

        val itemW = (rawW * fitScale * printScaleCompensationX * mmToPxW).toFloat()
        val itemH = (rawH * fitScale * printScaleCompensationY * mmToPxH).toFloat()
        // Horizontal and vertical gaps are converted separately, matching the per-axis
        // compensation and px factors.
        val spacingPx = (spacingMM * fitScale * printScaleCompensationX * mmToPxW).toFloat()
        val spacingHPx = (spacingMM * fitScale * printScaleCompensationY * mmToPxH).toFloat()

        val contentW = cols * itemW + maxOf(cols - 1, 0) * spacingPx
        val contentH = rows * itemH + maxOf(rows - 1, 0) * spacingHPx

        // Centers the content block on the paper. The offset turns negative if the content is
        // larger than the view.
        val startX = (width - contentW) / 2f
        val startY = (paperH - contentH) / 2f

        // Cells fill row by row. If printCount is below rows×cols, the last row is partly empty.
        // If it is above, the extra cells continue below the centered block.
        return (0 until layout.printCount).map { index ->
            val c = index % cols
            val r = index / cols
            val x = startX + c * (itemW + spacingPx)
            val y = startY + r * (itemH + spacingHPx)
            RectF(x, y, x + itemW, y + itemH)
        }
    }

    /**
     * 目标区域宽高为 [targetW] × [targetH]，计算从原始 Bitmap 中截取的最佳矩形，
     * 使比例与目标区域一致且居中裁剪，不产生拉伸。
     */
    private fun getCenterCropSrcRect(
        bitmapW: Int,
        bitmapH: Int,
        targetW: Float,
        targetH: Float
    ): Rect {
        // Crops whichever side is relatively too long. For example, a 300×400 bitmap into a square
        // cell gives cropH = 300 and top = 50, so the source is Rect(0, 50, 300, 350). coerceIn
        // keeps the crop at least 1 px and inside the bitmap.
        val bitmapRatio = bitmapW.toFloat() / bitmapH.toFloat()
        val viewRatio = targetW / targetH

        return if (bitmapRatio > viewRatio) {
            val cropW = (bitmapH * viewRatio).roundToInt().coerceIn(1, bitmapW)
            val left = ((bitmapW - cropW) / 2).coerceIn(0, bitmapW - cropW)
            Rect(left, 0, left + cropW, bitmapH)
        } else {
            val cropH = (bitmapW / viewRatio).roundToInt().coerceIn(1, bitmapH)
            val top = ((bitmapH - cropH) / 2).coerceIn(0, bitmapH - cropH)
            Rect(0, top, bitmapW, top + cropH)
        }
    }

    private fun needsRotation(size: IDPhotoSize): Boolean {
        // Only GRID_2x1 can rotate. It rotates when the stacked photo heights plus gaps exceed 85
        // mm; with 2 rows of 49 mm, for example, 98 + 1 = 99 > 85.
        if (size.printLayout != IDPhotoPrintLayout.GRID_2x1) return false
        val rows = size.printLayout.rows
        val totalHeight = rows * size.heightMM + maxOf(rows - 1, 0) * spacingMM
        return totalHeight > printPaperHeightMM
    }

    // ── 按打印区域比例测量尺寸 ────────────────────────────────────────────────

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the height mode matters, and the width size is taken as given. The height is
        // width×1.6 unless that exceeds a positive, specified height limit; then the height takes
        // the limit and the width becomes height/1.6.
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        var maxHeight = MeasureSpec.getSize(heightMeasureSpec)
        val ratio = printAreaRatio
        val finalWidth = (maxWidth * ratio).toInt()
        val finalHeight: Int
        // finalWidth holds the candidate height. For a 500 px width and a 700 px limit, 800 > 700,
        // so the view measures 437×700. With an UNSPECIFIED or zero height it measures 500×800.
        if (heightMode == MeasureSpec.UNSPECIFIED || finalWidth <= maxHeight || maxHeight <= 0) {
            finalHeight = finalWidth
        } else {
            maxWidth = (maxHeight / ratio).toInt()
            finalHeight = maxHeight
        }
        setMeasuredDimension(maxWidth, finalHeight)
    }

}
