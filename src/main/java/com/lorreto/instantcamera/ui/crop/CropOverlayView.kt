/*
 * Draws a half-transparent dark mask over the whole view with a clear centred crop rectangle, a
 * solid white outline, a dashed outline and a dashed rule-of-thirds grid, and reports finger drags
 * as offsets. The rectangle is recomputed from the view size and the stored ratio whenever the
 * size changes or setCropRatio is called, and onDraw only reads it. Touch handling never moves the
 * rectangle itself; the listener set through setOnMoveListener receives each small offset and
 * decides what to move.
 */
package com.lorreto.instantcamera.ui.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.min

class CropOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 裁剪框矩形（相对于本 View）
    val cropRect = RectF()

    // 画笔
    private val cropPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    // 网格线画笔（虚线）
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
        pathEffect = DashPathEffect(floatArrayOf(15f, 15f), 0f)
    }

    // 遮罩画笔（半透明黑色）
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#80000000")
        style = Paint.Style.FILL
    }

    // 当前比例（null 表示自由裁剪）
    private var currentRatio: Float? = null

    // 移动监听，拖动时回调位移
    private var onMoveListener: ((dx: Float, dy: Float) -> Unit)? = null

    fun setOnMoveListener(listener: (dx: Float, dy: Float) -> Unit) {
        onMoveListener = listener
    }

    /**
     * Position of the previous touch event, so each MOVE reports the change since the last event
     * rather than the change since ACTION_DOWN.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f


    /**
     * Before the first layout width and height are 0, so a rect computed earlier (for example by
     * setCropRatio) is all zeros; this recomputes it with the stored ratio once the real size is
     * known.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 尺寸发生变化时，重新计算裁剪框
        updateCropRect()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 先画遮罩，再画裁剪框边线和网格
        drawOverlay(canvas)
        cropPaint.strokeWidth = 3f
        canvas.drawRect(cropRect, cropPaint)
        // drawGrid also strokes the rectangle again with the dashed paint, on top of the solid 3px
        // border.
        drawGrid(canvas)
    }

    // =========================
    // 外部方法
    // =========================
    fun setCropRatio(ratio: Float?) {
        currentRatio = ratio
        // 重新计算裁剪框
        updateCropRect()
        // 触发重绘，确保裁剪框更新后视图正常刷新
        invalidate()
    }

    /**
     * Returns a copy, so callers can change it without altering the rectangle the view draws;
     * cropRect itself is public and mutable.
     */
    fun getGridRect(): RectF {
        return RectF(cropRect)
    }

    // =========================
    // 私有方法
    // =========================
    private fun updateCropRect() {
        // The ratio is width divided by height: the width is always 80% of the smaller side, and
        // the height follows from the ratio.
        val vW = width.toFloat()
        val vH = height.toFloat()

        // 裁剪框大小：占 View 宽高较小值的 80%
        val cropSize = min(vW, vH) * 0.8f
        // 计算裁剪框宽高
        currentRatio?.let { ratio ->
            // 保持比例
            val cropWidth = cropSize
            // Example with ratio 1 on a 1080x1920 view: width and height are both 864, giving the
            // rect (108, 528, 972, 1392).
            val cropHeight = cropWidth / ratio
            // 计算 Rect 左上右下（围绕中心）
            val left = (vW - cropWidth) / 2
            val top = (vH - cropHeight) / 2
            val right = (vW + cropWidth) / 2
            val bottom = (vH + cropHeight) / 2
            cropRect.set(left, top, right, bottom)
        } ?: let {
            // 自由裁剪：默认使用 5:8 比例
            val cropWidth = cropSize
            // 5f / 8f = 0.625, so the free-crop box is 1.6 times taller than wide; on a 1000x2000
            // view it is 800x1280 at (100, 360, 900, 1640).
            val cropHeight = cropWidth / (5f / 8f)
            val left = (vW - cropWidth) / 2
            val top = (vH - cropHeight) / 2
            val right = (vW + cropWidth) / 2
            val bottom = (vH + cropHeight) / 2
            cropRect.set(left, top, right, bottom)
        }
    }

    private fun drawOverlay(canvas: Canvas) {
        // 用两个矩形区域绘制遮罩：外部整个 View，内部是裁剪框，填充外部即裁剪框内部被裁剪框擦除
        val path = Path()
        // The outer rect is clockwise and the inner one counter-clockwise, so under the path's
        // default winding fill they cancel inside cropRect and only the area outside it is filled.
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addRect(cropRect, Path.Direction.CCW)
        canvas.drawPath(path, overlayPaint)
    }

    private fun drawGrid(canvas: Canvas) {
        val rect = cropRect
        // The paint is set again on each draw, with the same values it had at construction.
        gridPaint.color = Color.WHITE
        gridPaint.strokeWidth = 2f
        gridPaint.pathEffect = DashPathEffect(floatArrayOf(15f, 15f), 0f)

        // 先画裁剪框本身（白色虚线）
        canvas.drawRect(rect, gridPaint)

        // 画三等分网格线（白色虚线）
        val thirdW = rect.width() / 3
        val thirdH = rect.height() / 3

        // 垂直线
        for (i in 1..2) {
            val x = rect.left + i * thirdW
            canvas.drawLine(x, rect.top, x, rect.bottom, gridPaint)
        }
        // 水平线
        for (i in 1..2) {
            val y = rect.top + i * thirdH
            canvas.drawLine(rect.left, y, rect.right, y, gridPaint)
        }
    }

    // 拖动时把位移回调给监听
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true for ACTION_DOWN is what lets the view receive the MOVE events that
        // follow; UP, CANCEL and all other actions go to the default View handling.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastTouchX
                val dy = event.y - lastTouchY
                onMoveListener?.invoke(dx, dy)
                lastTouchX = event.x
                lastTouchY = event.y
                true
            }

            else -> super.onTouchEvent(event)
        }
    }
}
