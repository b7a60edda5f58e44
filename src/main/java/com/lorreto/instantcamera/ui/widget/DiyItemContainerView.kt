/*
 * Hosts editable layers (stickers, text bubbles, content text and a single image label) and turns
 * one- and two-finger gestures into drag, rotate and pinch-zoom on the selected layer. On
 * ACTION_DOWN, onTouchEvent hit-tests the delete and rotate icons and the control box of the
 * current selection, then the children, and sets a gesture mode. Later move events are sent to
 * handleDrag, handleRotation or handleZoom. After each change the layer's centre, and its scale or
 * rotation where that changed, is written back into its model as a fraction of the container size,
 * and the matching update callback fires. updateControlBox must run after any change to the
 * selected view so that dispatchDraw and the icon hit tests use the current rectangles.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.annotation.SuppressLint

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.beautify.BeautifyActivity
import com.lorreto.modulecommon.model.core.Sticker
import com.lorreto.modulecommon.model.core.TextBubble

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Diy制作图层容器
 */
class DiyItemContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // --- 状态管理 ---
    private var selectedItem: EditableItem? = null
    /**
     * Holds one of NONE, DRAG, ROTATE or ZOOM. ACTION_DOWN and ACTION_POINTER_DOWN set it, and
     * ACTION_MOVE reads it to choose a handler; it goes back to NONE on up or cancel.
     */
    private var mode = NONE
    /**
     * Previous pointer position in container coordinates. Drag and rotate work from the difference
     * to this point and store the new position after each step, so every move applies only its own
     * increment.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * On ACTION_UP these are compared with clickThreshold to tell a tap from a drag on a
     * ContentTextView.
     */
    private var downX = 0f // 记录按下时的坐标
    private var downY = 0f
    /**
     * Finger spacing at the last zoom step. A value of 0 means no pinch is active; handleZoom then
     * falls back to DRAG.
     */
    private var startDistance = 0f
    /**
     * A movement under 8dp on each axis between down and up still counts as a click.
     */
    private val clickThreshold = dpToPx(8f)

    // 🚀 【核心开关 1】：是否允许容器内部处理触摸事件。
    // 当关闭时，DiyItemContainerView 不处理任何触摸事件，让其他底层 View 继续响应手势。
    private var isInteractionEnabled = true
    /**
     * Invoked on every ACTION_DOWN while interaction is enabled, before any hit testing, so it
     * fires even for touches that end up deselecting.
     */
    var onUserOperationStarted: (() -> Unit)? = null

    // ⛔ 【核心开关 2】：是否允许对贴纸 / 文字等可编辑元素做平移边界约束。
    var dragBoundsEnabled: Boolean = true

    /**
     * Uses container coordinates. When set, it clips how children are drawn, rejects touches
     * outside it in findChildViewUnder, serves as the drag bounds and is the centre used for new
     * labels; null means the whole view.
     */
    var printAreaRect: RectF? = null

    // --- 绘制相关 ---
    private var deleteIcon: Bitmap? = null
    private var rotateIcon: Bitmap? = null

    /**
     * Stroke paint for the control box outline around the selected layer.
     */
    private val controlPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = androidx.core.content.ContextCompat.getColor(context, com.lorreto.modulecommon.R.color.color_D8D8D8)
        strokeWidth = 4f
    }

    // --- 尺寸配置 ---
    private var controlBoxPadding = dpToPx(10f)
    private val iconSize = dpToPx(20f)

    // 统一的“绝对最小点击热区”，无论贴纸缩得多小，点击区域不会小于此边长
    private val minHitSize = dpToPx(60f)

    /**
     * Built by updateControlBox in unrotated container space. dispatchDraw rotates the canvas to
     * draw them, and touch points are inverse-rotated before they are tested against them.
     */
    private val controlBoxRect = RectF()
    private val deleteIconRect = RectF()
    private val rotateIconRect = RectF()

    /**
     * Fired after the matching model was changed or the view removed, so listeners can persist or
     * refresh their copies.
     */
    var onTextBubbleRemoved: ((TextBubble) -> Unit)? = null
    var onStickerSelected: ((Sticker) -> Unit)? = null
    var onStickerRemoved: ((Sticker) -> Unit)? = null
    var onStickerUpdated: ((Sticker) -> Unit)? = null
    var onTextBubbleUpdated: ((TextBubble) -> Unit)? = null

    /**
     * The icons are rasterised once here at iconSize; setIconResources can swap them later.
     */
    init {
        isClickable = true
        setWillNotDraw(false)

        // 初始化资源
        loadIcons(R.drawable.ic_beauty_crop_close, R.drawable.ic_beauty_crop_rotate)
    }

    /**
     * The mode constants are stored in mode. MIN_SCALE and MAX_SCALE bound the pinch scale that
     * handleZoom writes to the view and the model.
     */
    companion object {
        const val NONE = 0
        const val DRAG = 1
        const val ROTATE = 2
        const val ZOOM = 3
        const val MIN_SCALE = 0.3f
        const val MAX_SCALE = 3.0f
    }

    /**
     * Returns printAreaRect if set, otherwise a fresh rect covering the whole container.
     */
    private fun activeDragBounds(): RectF {
        return printAreaRect ?: RectF(0f, 0f, width.toFloat(), height.toFloat())
    }

    /**
     * Keeps the view's layout centre inside the bounds; the edges may still overhang. Example:
     * bounds 0..1000, width 200, x = 950 gives centre 1050, clamped to 1000, so x becomes 900.
     * Skipped until both this container and the view have a size.
     */
    private fun clampViewCenterInsideDragBounds(view: View) {
        if (!dragBoundsEnabled || width <= 0 || height <= 0 || view.width <= 0 || view.height <= 0) return

        val bounds = activeDragBounds()
        val centerX = view.x + view.width / 2f
        val centerY = view.y + view.height / 2f
        val clampedCenterX = centerX.coerceIn(bounds.left, bounds.right)
        val clampedCenterY = centerY.coerceIn(bounds.top, bounds.bottom)

        view.x = clampedCenterX - (view.width / 2f)
        view.y = clampedCenterY - (view.height / 2f)
    }

    /**
     * Each branch clears editing, fires its removal callback and removes the view. The sticker and
     * bubble branches do nothing when the view has no model, but deselectItem runs in every case.
     */
    private fun confirmDelete() {
        selectedItem?.let {
            when (it) {
                is LabelImageView -> {
                    it.setEditing(false)
                    removeView(it)
                    onLabelImageRemoved?.invoke()
                }
                is StickerViewV2 -> {
                    val s = it.getSticker()
                    // 贴纸 V2 的删除逻辑
                    if (s != null) {
                        it.setEditing(false)
                        onStickerRemoved?.invoke(s)
                        this@DiyItemContainerView.removeView(it)
                    }
                }
                is TextBubbleView -> {
                    val bubble = it.getBubble()
                    if (bubble != null) {
                        it.setEditing(false)
                        onTextBubbleRemoved?.invoke(bubble)
                        removeView(it)
                    }
                }
                is ContentTextView -> {
                    val bubble = it.getBubble()
                    if (bubble != null) {
                        it.setEditing(false)
                        onContentTextRemoved?.invoke(bubble)
                        removeView(it)
                    }
                }
            }
        }
        deselectItem()
    }

    /**
     * Multiplies by the display density, so 8dp is 16px at density 2.
     */
    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    /**
     * Scans from the last child down, because later children draw on top, so the topmost hit wins.
     * Outside printAreaRect no child can be hit even if it overhangs.
     */
    private fun findChildViewUnder(x: Float, y: Float): View? {
        printAreaRect?.let { bounds ->
            if (!bounds.contains(x, y)) return null
        }
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (isPointInView(x, y, child)) return child
        }
        return null
    }

    /**
     * Returns -1 when fewer than two pointers are down; callers treat any value of 0 or less as no
     * pinch.
     */
    private fun getDistance(event: MotionEvent): Float {
        if (event.pointerCount < 2) return -1f
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }

    /**
     * Moves the view by the pointer delta, clamps it, then stores the new centre as fractions of
     * the container. A non-editable selection returns at once without touching lastTouch.
     */
    private fun handleDrag(event: MotionEvent) {
        selectedItem?.let {
            if (!it.isEditable) return
            val view = it as View
            val dx = event.x - lastTouchX
            val dy = event.y - lastTouchY

            view.x += dx
            view.y += dy
            clampViewCenterInsideDragBounds(view)

            // 把移动坐标映射回数据模型
            if (it is StickerViewV2) {
                val s = it.getSticker()
                if (s != null) {
                    // Example: x = 100, view width 200, container width 1000 gives (100 + 100) /
                    // 1000 = 0.2.
                    s.stickerPosition.x = (view.x + view.width / 2f) / width
                    s.stickerPosition.y = (view.y + view.height / 2f) / height
                    onStickerUpdated?.invoke(s)
                }
            } else if (it is TextBubbleView) {
                val bubble = it.getBubble()
                if (bubble != null) {
                    bubble.position.x = (view.x + view.width / 2f) / width
                    bubble.position.y = (view.y + view.height / 2f) / height
                    onTextBubbleUpdated?.invoke(bubble)
                }
            } else if (it is ContentTextView) {
                val bubble = it.getBubble()
                if (bubble != null) {
                    bubble.position.x = (view.x + view.width / 2f) / width
                    bubble.position.y = (view.y + view.height / 2f) / height
                    onContentTextUpdated?.invoke(bubble)
                }
            }

            // Stored only after the move is applied, so the next event's delta starts from here.
            lastTouchX = event.x
            lastTouchY = event.y
            updateControlBox()
            invalidate()
        }
    }

    /**
     * Rotates about the control box centre by the change in the pointer's angle around that centre
     * between the last and current events.
     */
    private fun handleRotation(event: MotionEvent) {
        selectedItem?.let {
            if (!it.isEditable) return
            val view = it as View
            val centerX = controlBoxRect.centerX()
            val centerY = controlBoxRect.centerY()
            // Example: centre (0,0), last touch (100,0) gives 0°, current (0,100) gives 90°, so
            // the view turns by +90°.
            val angle = atan2(event.y - centerY, event.x - centerX)
            val prevAngle = atan2(lastTouchY - centerY, lastTouchX - centerX)
            val degree = toDegrees(angle) - toDegrees(prevAngle)

            // Kotlin % keeps the sign, so the stored rotation stays between -360 and 360
            // exclusive.
            view.rotation = (view.rotation + degree) % 360
            clampViewCenterInsideDragBounds(view)

            // 同步旋转角度到数据模型
            if (it is StickerViewV2) {
                val s = it.getSticker()
                if (s != null) {
                    s.stickerPosition.x = (view.x + view.width / 2f) / width
                    s.stickerPosition.y = (view.y + view.height / 2f) / height
                    s.stickerPosition.rotate = view.rotation
                    onStickerUpdated?.invoke(s)
                }
            } else if (it is TextBubbleView) {
                val bubble = it.getBubble()
                if (bubble != null) {
                    bubble.position.x = (view.x + view.width / 2f) / width
                    bubble.position.y = (view.y + view.height / 2f) / height
                    bubble.position.rotate = view.rotation
                    onTextBubbleUpdated?.invoke(bubble)
                }
            } else if (it is ContentTextView) {
                val bubble = it.getBubble()
                if (bubble != null) {
                    bubble.position.x = (view.x + view.width / 2f) / width
                    bubble.position.y = (view.y + view.height / 2f) / height
                    bubble.position.rotate = view.rotation
                    onContentTextUpdated?.invoke(bubble)
                }
            }

            lastTouchX = event.x
            lastTouchY = event.y
            updateControlBox()
            invalidate()
        }
    }

    /**
     * ContentTextView is never scaled. The scale is applied incrementally from the previous finger
     * spacing and limited to MIN_SCALE..MAX_SCALE, and the same value goes to scaleX and scaleY.
     */
    private fun handleZoom(event: MotionEvent) {
        selectedItem?.let {
            if (!it.isEditable) return
            if (it is ContentTextView) return

            val currentDistance = getDistance(event)
            // Fewer than two pointers or no recorded start spacing: switch to dragging from the
            // current point so the remaining finger continues smoothly.
            if (currentDistance <= 0 || startDistance <= 0) {
                mode = DRAG
                lastTouchX = event.x
                lastTouchY = event.y
                startDistance = 0f
                return
            }

            val view = it as View
            // Example: scaleX 1.0, spacing growing from 100 to 150 gives 1.5; from 100 to 400 with
            // scale 1.0 it gives 4.0, which is clamped to 3.0.
            val scale = view.scaleX * (currentDistance / startDistance)
            val finalScale = scale.coerceIn(MIN_SCALE, MAX_SCALE)

            view.scaleX = finalScale
            view.scaleY = finalScale
            clampViewCenterInsideDragBounds(view)

            // 同步缩放比例到数据模型
            if (it is StickerViewV2) {
                val s = it.getSticker()
                if (s != null) {
                    s.stickerPosition.x = (view.x + view.width / 2f) / width
                    s.stickerPosition.y = (view.y + view.height / 2f) / height
                    s.stickerPosition.scale = finalScale
                    onStickerUpdated?.invoke(s)
                }
            } else if (it is TextBubbleView) {
                val bubble = it.getBubble()
                if (bubble != null) {
                    bubble.position.x = (view.x + view.width / 2f) / width
                    bubble.position.y = (view.y + view.height / 2f) / height
                    bubble.position.scale = finalScale
                    onTextBubbleUpdated?.invoke(bubble)
                }
            }

            // Stored so that the next move scales relative to this step rather than to the first
            // touch.
            startDistance = currentDistance
            updateControlBox()
            invalidate()
        }
    }

    /**
     * Rotates (x, y) about (cx, cy) by -degrees with the standard 2D rotation matrix, mapping a
     * screen point into the unrotated frame of a view turned by degrees.
     */
    private fun inverseRotatePoint(
        x: Float, y: Float, cx: Float, cy: Float, degrees: Float
    ): PointF {
        val radians = Math.toRadians(-degrees.toDouble())
        val cos = cos(radians).toFloat()
        val sin = sin(radians).toFloat()
        val dx = x - cx
        val dy = y - cy
        val newX = dx * cos - dy * sin + cx
        val newY = dx * sin + dy * cos + cy
        return PointF(newX, newY)
    }

    private fun isPointInRect(x: Float, y: Float, rect: RectF): Boolean = rect.contains(x, y)

    /**
     * Builds the view's scaled box around its layout centre, then tests the point against it; a
     * rotated view has the point rotated back first.
     */
    private fun isPointInView(x: Float, y: Float, view: View): Boolean {
        var left = view.x + (view.width - view.width * view.scaleX) / 2f
        var top = view.y + (view.height - view.height * view.scaleY) / 2f

        // 真实的视觉物理尺寸
        var visualWidth = view.width * view.scaleX
        var visualHeight = view.height * view.scaleY

        // 【核心魔法 1】：如果是贴纸，强制放大【点击世界的】尺寸！
        if (view is StickerViewV2) {
            // Example: at a density of 2, minHitSize is 120px; a sticker drawn 80px wide gets left
            // moved by 20 and a width of 120, so it grows equally on both sides.
            if (visualWidth < minHitSize) {
                left -= (minHitSize - visualWidth) / 2f // 让包围盒向外居中扩散
                visualWidth = minHitSize
            }
            if (visualHeight < minHitSize) {
                top -= (minHitSize - visualHeight) / 2f
                visualHeight = minHitSize
            }
        }

        // 【核心魔法 2】：如果这个 View 根本没有旋转 (0度)，直接按矩形计算并返回结果
        if (view.rotation == 0f) {
            return x >= left && x <= (left + visualWidth) &&
                    y >= top && y <= (top + visualHeight)
        }

        // 如果带有旋转角度，再执行数学逆运算
        val centerX = view.x + view.width / 2f
        val centerY = view.y + view.height / 2f
        val touchPoint = inverseRotatePoint(x, y, centerX, centerY, view.rotation)

        return touchPoint.x >= left && touchPoint.x <= (left + visualWidth) &&
                touchPoint.y >= top && touchPoint.y <= (top + visualHeight)
    }

    /**
     * A missing drawable leaves the icon null, and dispatchDraw then skips drawing it.
     */
    private fun loadIcons(deleteRes: Int, rotateRes: Int) {
        val deleteDrawable = androidx.core.content.ContextCompat.getDrawable(context, deleteRes)
        deleteIcon = deleteDrawable?.toBitmap(iconSize.toInt(), iconSize.toInt())

        val rotateDrawable = androidx.core.content.ContextCompat.getDrawable(context, rotateRes)
        rotateIcon = rotateDrawable?.toBitmap(iconSize.toInt(), iconSize.toInt())
    }

    /**
     * 统一的图层管理器
     */
    internal fun selectItem(item: EditableItem) {
        // The previous item leaves editing mode before the new one enters it, so at most one item
        // is marked as editing through this method.
        selectedItem?.setEditing(false)
        selectedItem = item
        item.setEditing(true)

        if (item is StickerViewV2) {
            item.getSticker()?.let { sticker ->
                onStickerSelected?.invoke(sticker)
            }
        }

        val isLabel = item is LabelImageView

        // Walks from the top and stops at the first LabelImageView, moving it to index 0 so it
        // draws beneath every other layer.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)

            // 🌟 唯一特权：只有 LabelImageView 才能占据索引 0
            if (child is LabelImageView) {
                // 强行把它按在底部
                if (i != 0) {
                    removeViewAt(i)
                    addView(child, 0)
                }
                // 一旦移动/确认了它，立刻终止循环，绝不可能扫到别人！
                break
            }
        }

        updateControlBox()
        invalidate()
    }

    /**
     * Renders the drawable into a new ARGB_8888 bitmap of the given size; the drawable's bounds
     * are changed as a side effect.
     */
    private fun Drawable.toBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        this.setBounds(0, 0, width, height)
        this.draw(canvas)
        return bitmap
    }

    private fun toDegrees(radians: Float): Float = Math.toDegrees(radians.toDouble()).toFloat()

    /**
     * The padding is scaled along with the view so the box keeps its proportions. Example: padding
     * 20px, scaleX 0.5, visual width 100 gives a box width of 100 + 2·10 = 120. LabelImageView
     * uses 14dp instead of controlBoxPadding.
     */
    private fun updateControlBox() {
        selectedItem?.let {
            val view = it as View
            val visualWidth = view.width * view.scaleX
            val visualHeight = view.height * view.scaleY
            val centerX = view.x + view.width / 2f
            val centerY = view.y + view.height / 2f

            val isDetailLabel = selectedItem is LabelImageView
            val currentPadding = if (isDetailLabel) dpToPx(14f) else controlBoxPadding

            // 把界面的留白按照缩放系数放大或缩小
            val paddingX = currentPadding * view.scaleX
            val paddingY = currentPadding * view.scaleY

            controlBoxRect.set(
                centerX - visualWidth / 2f - paddingX,
                centerY - visualHeight / 2f - paddingY,
                centerX + visualWidth / 2f + paddingX,
                centerY + visualHeight / 2f + paddingY
            )

            // The delete icon is centred on the box's top-right corner and the rotate icon on its
            // bottom-right corner, each iconSize square.
            deleteIconRect.set(
                controlBoxRect.right - iconSize / 2f,
                controlBoxRect.top - iconSize / 2f,
                controlBoxRect.right + iconSize / 2f,
                controlBoxRect.top + iconSize / 2f
            )

            rotateIconRect.set(
                controlBoxRect.right - iconSize / 2f,
                controlBoxRect.bottom - iconSize / 2f,
                controlBoxRect.right + iconSize / 2f,
                controlBoxRect.bottom + iconSize / 2f
            )
        }
    }

    /**
     * Runs the action once, after this container has a width, its height exceeds half the child's
     * requested height and the child has a width; otherwise it waits for global layout passes
     * until that holds.
     */
    private fun waitForStableLayout(childView: View, action: () -> Unit) {
        // 只要当前容器的高度大于子 View 布局高度的一半，
        // 并且子 View 也成功获得了宽度，就认为布局已稳定
        val requiredHeight = childView.layoutParams.height / 2

        if (width > 0 && height > requiredHeight && childView.width > 0) {
            // Even when the layout is already ready the action is posted, so it runs after the
            // current call returns.
            childView.post { action.invoke() }
        } else {
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 同样套用高度阈值判断完整度
                    if (this@DiyItemContainerView.width > 0 &&
                        this@DiyItemContainerView.height > requiredHeight &&
                        childView.width > 0) {

                        // The listener is removed before the action runs, so the action runs only
                        // once.
                        this@DiyItemContainerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        action.invoke() // 没问题了，安全释放执行
                    }
                }
            }
            this.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }

    /**
     * 添加普通贴纸（V2）
     */
    fun addStickerView(sticker: Sticker): StickerViewV2 {
        // 初始化 V2 手势视图
        val stickerView = StickerViewV2(context)
        // Evaluates to a 76dp square.
        val sizePx = dpToPx(2 * 10f + 56f).toInt()
        stickerView.layoutParams = LayoutParams(sizePx, sizePx)

        // 增加注入层次，实现数据和视图的“绑定”
        stickerView.setSticker(sticker)
        stickerView.isEditable = true

        this.addView(stickerView)
        // Positions and selection need measured sizes, so both wait until the layout is ready.
        waitForStableLayout(stickerView) {
            stickerView.updateStickerTransform(sticker)
            this.selectItem(stickerView)
        }
        return stickerView
    }

    /**
     * 独立版，添加内容文字
     */
    fun addContentTextView(bubble: TextBubble): ContentTextView {
        // Wraps its content, so waitForStableLayout's height condition reduces to the container
        // having any height.
        val textView = ContentTextView(context)
        textView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        textView.setBubble(bubble)
        textView.isEditable = true

        this.addView(textView)

        waitForStableLayout(textView) {

            textView.updateTransformFromBubble(bubble)

            // 选中它
            this.selectItem(textView)
        }

        return textView
    }

    /**
     * 添加差异化文字
     */
    fun addTextBubbleView(bubble: TextBubble): TextBubbleView {
        // The size comes from dimension resources. The transform and selection are posted rather
        // than passed through waitForStableLayout; a post made before attachment runs once the
        // view is attached.
        val textView = TextBubbleView(context)

        // 读取 XML 定义的尺寸
        val bubbleSizeInPx = textView.resources.getDimension(R.dimen.size160).toInt()
        val bubbleHeightInPx = textView.resources.getDimension(R.dimen.size88).toInt()

        textView.layoutParams = LayoutParams(bubbleSizeInPx, bubbleHeightInPx)

        textView.setBubble(bubble)
        textView.isEditable = true

        // 异步等待视图排版完成后，再同步位置并选中
        textView.post {
            textView.updateBubbleTransform(bubble)
            selectItem(textView)
        }

        // Taps open the edit dialog only when the context is a BeautifyActivity; otherwise they do
        // nothing.
        textView.onBubbleClicked = { clickedBubble ->
            val activity = context as? BeautifyActivity
            activity?.textBubbleManager?.showTextEditDialog(clickedBubble)
        }

        this.addView(textView)
        return textView
    }

    /**
     * The control rectangles are left as they are; dispatchDraw ignores them while selectedItem is
     * null.
     */
    fun deselectItem() {
        selectedItem?.setEditing(false)

        selectedItem = null
        invalidate()
    }

    fun deselectView() {
        deselectItem()
    }

    /**
     * Children are clipped to the print area, but the control box and icons are drawn after
     * restore, so they may extend beyond it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(printAreaRect ?: RectF(0f, 0f, width.toFloat(), height.toFloat()))
        super.dispatchDraw(canvas)
        canvas.restore()

        // 🚀 【核心重点】：只有当手势可用，并且当前选中的确实是 EditableItem 时，才画虚线框和图标。
        if (isInteractionEnabled && selectedItem != null) {
            // The canvas is rotated about the box centre to match the selected view, which is why
            // touch points are inverse-rotated in onTouchEvent.
            val view = selectedItem as View

            canvas.save()
            canvas.rotate(view.rotation, controlBoxRect.centerX(), controlBoxRect.centerY())

            canvas.drawRect(controlBoxRect, controlPaint)

            deleteIcon?.let { canvas.drawBitmap(it, null, deleteIconRect, null) } // 画删除
            rotateIcon?.let { canvas.drawBitmap(it, null, rotateIconRect, null) } // 画旋转

            // 恢复画布
            canvas.restore()
        }
    }

    // 判断当前页面有没有存在的 Label
    fun hasLabelImage(): Boolean {
        // Counts only direct children.
        for (i in 0 until childCount) {
            if (getChildAt(i) is LabelImageView) return true
        }
        return false
    }

    /**
     * For callers that changed a content text's size; it refreshes the box only when that text is
     * selected.
     */
    fun onContentTextViewChanged() {
        if (selectedItem is ContentTextView) {
            updateControlBox()
            invalidate()
        }
    }

    /**
     * 移除所有图片 Label
     */
    fun removeLabelImage() {
        // 逆向遍历，安全删除
        for (i in childCount - 1 downTo 0) {
            // Walking backwards keeps the indices of the not-yet-visited children valid after each
            // removal.
            if (getChildAt(i) is LabelImageView) {
                removeViewAt(i)
            }
        }
    }

    /**
     * The new icons apply from the next draw and keep the same iconSize.
     */
    fun setIconResources(deleteRes: Int, rotateRes: Int) {
        this.loadIcons(deleteRes, rotateRes)
        invalidate()
    }

    /**
     * 【核心开关】：外部控制是否允许本容器内的图层接收拖拽手势。
     */
    fun setInteractionEnabled(enabled: Boolean) {
        // Turning interaction off also clears the selection, so no control box stays on screen.
        this.isInteractionEnabled = enabled
        if (!enabled) {
            // 一旦关闭能力，直接取消选中状态
            deselectItem()
        }
        invalidate()
    }

    /**
     * 按照气泡的位置数据更新本容器的变换
     */
    fun updateBubbleTransform(bubble: TextBubble) {
        // Moves and transforms this container itself inside its parent from normalized
        // coordinates. Example: pos.x 0.5 with a parent width 1000 and own width 200 gives x =
        // 400. Returns without change when the parent is not a ViewGroup.
        val pos = bubble.position
        val parentView = parent as? ViewGroup ?: return

        val targetCenterX = pos.x * parentView.width
        val targetCenterY = pos.y * parentView.height

        // 以目标点为中心
        x = targetCenterX - (width / 2f)
        y = targetCenterY - (height / 2f)
        pivotX = width / 2f
        pivotY = height / 2f

        scaleX = pos.scale
        scaleY = pos.scale
        rotation = pos.rotate
        alpha = pos.opacity
    }

    var onLabelImageRemoved: (() -> Unit)? = null
    var onContentTextUpdated: ((TextBubble) -> Unit)? = null
    var onContentTextRemoved: ((TextBubble) -> Unit)? = null
    var onContentTextClicked: ((TextBubble) -> Unit)? = null

    /**
     * Any existing label is removed first, so at most one label is added through this path; it
     * goes in at index 0, then is centred on the print area and selected.
     */
    fun addLabelImageView(view: LabelImageView) {
        removeLabelImage()

        addView(view, 0)

        // 显示和交互
        waitForStableLayout(view) {
            val bounds = printAreaRect ?: RectF(0f, 0f, width.toFloat(), height.toFloat())
            view.x = bounds.centerX() - (view.width / 2f)
            view.y = bounds.centerY() - (view.height / 2f)

            // Setting the pivot to the centre matches the centre used by isPointInView and
            // updateControlBox.
            view.pivotX = view.width / 2f
            view.pivotY = view.height / 2f

            selectItem(view)
        }
    }


    /**
     * Returning false on a down event hands the gesture to the views below; returning true keeps
     * every later event of the gesture in this container.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 如果不允许交互，直接放弃处理事件，允许子级或兄弟级图层穿透。
        if (!isInteractionEnabled) return false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onUserOperationStarted?.invoke()
                downX = event.x
                downY = event.y
                mode = NONE
                startDistance = 0f

                var shouldClearSelection = true
                // 1. 优先判定：如果已经有选中的物品
                if (selectedItem != null) {
                    // The touch is rotated back around the box centre by the selected view's
                    // rotation so it can be compared with the unrotated icon and box rectangles.
                    val roatePoint = inverseRotatePoint(
                        event.x,
                        event.y,
                        controlBoxRect.centerX(),
                        controlBoxRect.centerY(),
                        (selectedItem as View).rotation
                    )

                    // Delete is checked before rotate and before the box, so a touch on an icon's
                    // overlap with the box counts as the icon.
                    when {
                        // 删除操作
                        isPointInRect(roatePoint.x, roatePoint.y, deleteIconRect) -> {
                            confirmDelete()
                            return true
                        }
                        // 旋转操作
                        isPointInRect(roatePoint.x, roatePoint.y, rotateIconRect) -> {
                            mode = ROTATE
                            lastTouchX = event.x
                            lastTouchY = event.y
                            // 禁止父容器拦截手势
                            parent?.requestDisallowInterceptTouchEvent(true)
                            return true
                        }
                        // 点在了虚线框内部
                        isPointInRect(roatePoint.x, roatePoint.y, controlBoxRect) -> {
                            shouldClearSelection = false
                        }
                    }
                }

                // 2. 查找触摸点下的可编辑子 View
                val targetChild = findChildViewUnder(event.x, event.y)
                // A hit child becomes selected if needed and is dragged; touching the already
                // selected child keeps it selected without re-running selectItem.
                if (targetChild != null && targetChild is EditableItem) {
                    // 选中新的可编辑元素
                    if (selectedItem != targetChild) {
                        selectItem(targetChild)
                    }
                    mode = DRAG
                    lastTouchX = event.x
                    lastTouchY = event.y
                    shouldClearSelection = false
                }

                // 3. 没有命中任何可编辑元素：取消选中并把触摸交给底部容器
                if (shouldClearSelection) {
                    deselectItem()
                    // Touches that miss everything clear the selection and are not consumed.
                    return false
                }

                // 禁止父容器拦截，避免拖动元素时父容器一起响应拖拽
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger starts zoom only when a non-ContentTextView item is selected and
                // the finger spacing is positive.
                if (event.pointerCount >= 2 && selectedItem != null && selectedItem !is ContentTextView) {
                    val distance = getDistance(event)
                    if (distance > 0) {
                        mode = ZOOM
                        startDistance = distance
                    }
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Events in mode NONE are consumed but change nothing.
                if (mode == ZOOM) handleZoom(event) else if (mode == ROTATE) handleRotation(event) else if (mode == DRAG) handleDrag(
                    event
                )
                return true
            }

            // Resets the gesture and lets the parent intercept again.
            MotionEvent.ACTION_CANCEL -> {
                mode = NONE
                startDistance = 0f
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                // 🌟 专属逻辑：对内容文字只是单纯一戳（没有明显移动）时，通知外部进行编辑
                if (mode == DRAG && selectedItem is ContentTextView) {
                    // Only the movement between down and up counts, so a drag that returns to its
                    // start point is still treated as a click.
                    val deltaX = Math.abs(event.x - downX)
                    val deltaY = Math.abs(event.y - downY)
                    if (deltaX < clickThreshold && deltaY < clickThreshold) {
                        val textView = selectedItem as ContentTextView
                        textView.getBubble()?.let { onContentTextClicked?.invoke(it) }
                    }
                }

                // This also runs when a single finger of a pinch lifts, so the remaining finger
                // does nothing until a new ACTION_DOWN.
                mode = NONE
                startDistance = 0f
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Removes every StickerViewV2 child without firing onStickerRemoved. A removed sticker that
     * was selected stays in selectedItem until the next deselect.
     */
    fun removeAllTemplateStickerViews() {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child is StickerViewV2) {
                this.removeView(child)
            }
        }
        invalidate()
    }

}
