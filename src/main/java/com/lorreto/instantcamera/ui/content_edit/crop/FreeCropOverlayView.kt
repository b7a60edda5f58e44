/*
 * Draws a crop frame over an image, with the area outside it dimmed, a dashed rule-of-thirds grid
 * and, in free mode, four corner handles, and turns touches into frame resizing or into move
 * deltas sent to onMoveListener. cropRect, in view coordinates, is the shared state.
 * setImageDisplayRect, setFreeCropMode(true) and onSizeChanged reset it to the image area or a
 * centred square. setCropRatio and onSizeChanged in fixed mode rebuild it centred at the ratio,
 * and free-mode drags edit it in place. In fixed mode the frame stays put and every drag is
 * forwarded as an image move.
 */
package com.lorreto.instantcamera.ui.content_edit.crop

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
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class FreeCropOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 裁切框矩形（屏幕坐标系）- 供外部读取 */
    val cropRect = RectF()

    /** 是否处于自由裁切模式 */
    private var isFreeCropMode: Boolean = true

    fun getIsFreeCropMode(): Boolean = isFreeCropMode

    /**
     * Stored as width / height; setCropRatio(null) clears it without turning free mode back on.
     */
    private var currentRatio: Float? = null // null=自由

    // 拖动的控制点
    enum class DragHandle { NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, MOVE_IMAGE }

    private var activeDragHandle = DragHandle.NONE
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Kept as the passed object, not copied, and read when the free frame is reset.
     */
    private var imageDisplayRect: RectF? = null // 图片在屏幕上的实际显示区域

    // 画笔
    private val cropPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dp(4f)
        strokeCap = Paint.Cap.SQUARE
    }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
        pathEffect = DashPathEffect(floatArrayOf(15f, 15f), 0f)
    }
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#80000000") // 半透明黑色遮罩
        style = Paint.Style.FILL
    }

    /**
     * dp values become pixels by screen density; at density 3 this is 60px, the touch radius 72px
     * and the minimum size 180px.
     */
    private val cornerLength = dp(20f)       // 角标线段长度
    private val cornerTouchRadius = dp(24f)  // 角标触摸区域
    private val minCropSize = dp(60f)         // 最小裁切框尺寸

    // ==================== 坐标工具 ====================

    private fun dp(value: Float): Float =
        value * context.resources.displayMetrics.density

    /**
     * Straight-line distance, used by detectHandle to test whether a touch is near a corner.
     */
    private fun dist(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x1 - x2
        val dy = y1 - y2
        return sqrt(dy * dy + dx * dx)
    }

    // ==================== 坐标设置 ====================

    /** 设置图片在视图中的实际显示区域 */
    fun setImageDisplayRect(rect: RectF) {
        this.imageDisplayRect = rect
        if (isFreeCropMode) {
            initFreeCropRect()
            invalidate()
        }
    }

    /** 获取当前裁切矩形的副本 */
    fun getGridRect(): RectF {
        // Returns a copy, so callers cannot change the frame through it.
        return RectF(cropRect)
    }

    // ==================== 操作模式 ====================

    /** 设置固定比例模式 null=自由 */
    fun setCropRatio(ratio: Float?) {
        currentRatio = ratio
        // A null ratio does not enter free mode; if the view is in fixed mode, updateCropRect then
        // falls back to 5:8.
        if (ratio != null) {
            isFreeCropMode = false
        }
        updateCropRect()
        invalidate()
    }

    /** 切换到自由裁切模式 */
    fun setFreeCropMode(enabled: Boolean) {
        isFreeCropMode = enabled
        // Turning free mode off keeps the current frame and ratio; turning it on drops the ratio
        // and resets the frame to the image area.
        if (enabled) {
            currentRatio = null
            initFreeCropRect()
        }
        invalidate()
    }

    /** 外部拖动回调（用于移动图片） */
    private var onMoveListener: ((dx: Float, dy: Float) -> Unit)? = null

    fun setOnMoveListener(listener: (dx: Float, dy: Float) -> Unit) {
        onMoveListener = listener
    }

    // ==================== 裁切框初始化 ====================

    private fun initFreeCropRect() {
        // Does nothing before layout; onSizeChanged calls this again once a size exists.
        if (width == 0 || height == 0) return
        val imgRect = imageDisplayRect
        if (imgRect == null || imgRect.isEmpty) {
            // 默认：居中 80%
            val w = width.toFloat()
            val h = height.toFloat()
            // For a 1080x1920 view: size 864, giving a square from (108, 528) to (972, 1392).
            val size = min(w, h) * 0.8f
            val cx = w / 2f
            val cy = h / 2f
            cropRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2)
            return
        }
        // The free frame starts out covering the whole displayed image.
        cropRect.set(imgRect)
    }

    private fun updateCropRect() {
        val w = width.toFloat()
        val h = height.toFloat()
        val size = min(w, h) * 0.8f
        // Width is 80% of the smaller side and height follows from the ratio, both centred. In a
        // 1000x1600 view with ratio 1: size 800, h2 800, frame (100, 400, 900, 1200).
        currentRatio?.let { ratio ->
            val h2 = size / ratio  // ratio = width / height
            cropRect.set(
                (w - size) / 2, (h - h2) / 2, (w + size) / 2, (h2 + h) / 2
            )
            return
        }
        // 无比例时的兜底
        if (!isFreeCropMode) {
            // 默认5:8
            val h2 = size / 0.625f
            cropRect.set((w - size) / 2, (h - h2) / 2, (w + size) / 2, (h + h2) / 2)
        }
    }

    // ==================== 绘制 ====================

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 半透明遮罩（裁切框外）
        drawOverlay(canvas)

        // 裁切框
        cropPaint.strokeWidth = 3f
        canvas.drawRect(cropRect, cropPaint)

        // 网格线
        drawGrid(canvas)

        // 自由模式下画4个角标
        if (isFreeCropMode) {
            drawCornerHandles(canvas)
        }
    }

    private fun drawOverlay(canvas: Canvas) {
        // The outer rect is wound clockwise and the crop rect counter-clockwise, so under the
        // default winding fill the crop area becomes a hole and only the outside is darkened.
        val path = Path()
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addRect(cropRect, Path.Direction.CCW)
        canvas.drawPath(path, overlayPaint)
    }

    private fun drawGrid(canvas: Canvas) {
        gridPaint.color = Color.WHITE
        gridPaint.strokeWidth = 2f
        gridPaint.pathEffect = DashPathEffect(floatArrayOf(15f, 15f), 0f)
        val cropW = cropRect.width()
        val cropH = cropRect.height()
        // Lines fall at one and two thirds; a frame 900 wide starting at 100 gets verticals at x =
        // 400 and 700.
        for (i in 1..2) {
            val x = i * cropW / 3f + cropRect.left
            canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint)
        }
        for (i in 1..2) {
            val y = i * cropH / 3f + cropRect.top
            canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint)
        }
    }

    private fun drawCornerHandles(canvas: Canvas) {
        val l = cornerLength
        // Inset by half the stroke width so the thick corner strokes stay inside the frame edge.
        val stroke = cornerPaint.strokeWidth / 2f
        // 左上
        canvas.drawLine(cropRect.left + stroke, cropRect.top + stroke, cropRect.left + l, cropRect.top + stroke, cornerPaint)
        canvas.drawLine(cropRect.left + stroke, cropRect.top + stroke, cropRect.left + stroke, cropRect.top + l, cornerPaint)
        // 右上
        canvas.drawLine(cropRect.right - stroke, cropRect.top + stroke, cropRect.right - l, cropRect.top + stroke, cornerPaint)
        canvas.drawLine(cropRect.right - stroke, cropRect.top + stroke, cropRect.right - stroke, cropRect.top + l, cornerPaint)
        // 左下
        canvas.drawLine(cropRect.left + stroke, cropRect.bottom - stroke, cropRect.left + l, cropRect.bottom - stroke, cornerPaint)
        canvas.drawLine(cropRect.left + stroke, cropRect.bottom - stroke, cropRect.left + stroke, cropRect.bottom - l, cornerPaint)
        // 右下
        canvas.drawLine(cropRect.right - stroke, cropRect.bottom - stroke, cropRect.right - l, cropRect.bottom - stroke, cornerPaint)
        canvas.drawLine(cropRect.right - stroke, cropRect.bottom - stroke, cropRect.right - stroke, cropRect.bottom - l, cornerPaint)
    }

    // ==================== 触摸交互 ====================

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isFreeCropMode) {
            return handleFreeCropTouch(event)
        }
        return handleFixedRatioTouch(event)
    }

    /**
     * Every drag is forwarded, wherever it starts, and the frame is not redrawn. ACTION_DOWN
     * returns true so that the MOVE events follow.
     */
    private fun handleFixedRatioTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastTouchX
                val dy = event.y - lastTouchY
                onMoveListener?.invoke(dx, dy)
                lastTouchX = event.x
                lastTouchY = event.y
                return true
            }
        }
        // Other actions, such as UP, fall through to the default View handling.
        return super.onTouchEvent(event)
    }

    private fun handleFreeCropTouch(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activeDragHandle = detectHandle(x, y)
                // Returning false for a touch away from the corners and outside the frame means
                // this view gets no more events for that gesture.
                if (activeDragHandle == DragHandle.NONE) return false
                lastTouchX = x
                lastTouchY = y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastTouchX
                val dy = y - lastTouchY

                when (activeDragHandle) {
                    DragHandle.TOP_LEFT -> {
                        // Each edge is clamped to the view bounds and kept at least minCropSize
                        // from the opposite edge. With right 500, min 180, left 300 and dx +100,
                        // left becomes min(320, 400) = 320.
                        cropRect.left = min(cropRect.right - minCropSize, max(0f, cropRect.left + dx))
                        cropRect.top = min(cropRect.bottom - minCropSize, max(0f, cropRect.top + dy))
                    }
                    DragHandle.TOP_RIGHT -> {
                        cropRect.right = max(cropRect.left + minCropSize, min(width.toFloat(), cropRect.right + dx))
                        cropRect.top = min(cropRect.bottom - minCropSize, max(0f, cropRect.top + dy))
                    }
                    DragHandle.BOTTOM_LEFT -> {
                        cropRect.left = min(cropRect.right - minCropSize, max(0f, cropRect.left + dx))
                        cropRect.bottom = max(cropRect.top + minCropSize, min(height.toFloat(), cropRect.bottom + dy))
                    }
                    DragHandle.BOTTOM_RIGHT -> {
                        cropRect.right = max(cropRect.left + minCropSize, min(width.toFloat(), cropRect.right + dx))
                        cropRect.bottom = max(cropRect.top + minCropSize, min(height.toFloat(), cropRect.bottom + dy))
                    }
                    DragHandle.MOVE_IMAGE -> {
                        // Only the image moves; the frame keeps its place.
                        onMoveListener?.invoke(dx, dy)
                    }
                    else -> {}
                }

                // The last point is updated after each move, so the next delta counts only from
                // here.
                lastTouchX = x
                lastTouchY = y
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activeDragHandle = DragHandle.NONE
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Corners are checked before the inside, in the order TL, TR, BL, BR, so when a small frame
     * makes corner zones overlap the earlier corner wins. The zones also reach outside the frame.
     */
    private fun detectHandle(x: Float, y: Float): DragHandle {
        val r = cornerTouchRadius
        if (dist(x, y, cropRect.left, cropRect.top) < r) return DragHandle.TOP_LEFT
        if (dist(x, y, cropRect.right, cropRect.top) < r) return DragHandle.TOP_RIGHT
        if (dist(x, y, cropRect.left, cropRect.bottom) < r) return DragHandle.BOTTOM_LEFT
        if (dist(x, y, cropRect.right, cropRect.bottom) < r) return DragHandle.BOTTOM_RIGHT
        // 裁切框内部 → 移动图片
        if (cropRect.contains(x, y)) return DragHandle.MOVE_IMAGE
        return DragHandle.NONE
    }

    /**
     * A new size re-derives the frame: from the image area in free mode, or recentred at the ratio
     * otherwise.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (isFreeCropMode) {
            initFreeCropRect()
        } else {
            updateCropRect()
        }
    }
}
