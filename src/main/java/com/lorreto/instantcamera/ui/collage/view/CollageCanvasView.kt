/*
 * Lays out a collage of cell views from the normalized rectangles of a CollageLayout, paints a
 * background color and an optional pattern behind them, and clips the cells to a margin area.
 * configure rebuilds the cells and must run before onLayout does anything. onLayout then sizes
 * each cell and gives it per-edge clip insets from CollageCellClipCalculator. A long press starts
 * a drag: a snapshot ghost follows the finger, onTouchEvent highlights the cell under it, and
 * endDrag swaps the two entries in photos and reports them through onPhotosSwapped. renderToBitmap
 * repeats the dispatchDraw steps onto an offscreen bitmap, with the selection highlight removed.
 */
package com.lorreto.instantcamera.ui.collage.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.lorreto.instantcamera.data.CollageLayout

class CollageCanvasView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Receives the index passed up by a cell's onAddRequest; the next two callbacks also receive
     * cell indices.
     */
    var onCellAddRequest: ((Int) -> Unit)? = null
    /**
     * Fired on every tap, with the tapped index even when the tap clears the selection, and again
     * when a drag starts.
     */
    var onCellSelected: ((Int) -> Unit)? = null
    /**
     * Fired with (source, target) only when a drag is dropped on a different cell.
     */
    var onPhotosSwapped: ((Int, Int) -> Unit)? = null

    /**
     * Drawn over the background color and stretched to the full view bounds, not just the margin
     * area; setting it only redraws.
     */
    var bgPatternResId: Int? = null
        set(value) { field = value; invalidate() }

    /**
     * onLayout clamps this to 0..1 and turns it into pixels as ratio × shortSide / 4; for example,
     * 1.0 on a 1000px short side gives 250px. Only a layout is requested because the clip insets
     * are computed there.
     */
    var spacingRatio: Float = 0f   // 图块间距，0.0~1.0
        set(value) { field = value; requestLayout() }
    /**
     * Pixels = ratio × shortSide / 2, so 1.0 leaves no content area; both the layout insets and
     * the draw clip use it.
     */
    var marginRatio: Float = 0f    // 内容区外边距，0.0~1.0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    /**
     * Not clamped, unlike the two ratios above; pixels = ratio × shortSide / 2.
     */
    var cornerRadiusRatio: Float = 0f  // 图块圆角比例
        set(value) { field = value; requestLayout() }

    private var layout: CollageLayout? = null
    private var photos: List<Bitmap?> = emptyList()
    /**
     * Null when no cell is selected; tapping the same cell twice returns it to null.
     */
    private var selectedIndex: Int? = null
    /**
     * Entry i is the cell for layout.rects[i] and photos[i]; the drag ghost is a child but is
     * never stored here.
     */
    private val cellViews = mutableListOf<CollageCellView>()

    // 拖拽互换状态
    private var isDragging = false
    /**
     * -1 while no drag is active; endDrag returns early on it.
     */
    private var dragSourceIndex = -1
    private var dragView: ImageView? = null

    fun configure(layout: CollageLayout, photos: List<Bitmap?>) {
        this.layout = layout
        this.photos = photos
        // Saved before the cells are rebuilt and reapplied below, so a selection survives a
        // reconfigure.
        val preservedSelectedIndex = selectedIndex
        removeAllViews()
        cellViews.clear()

        for (i in 0 until layout.gridCount) {
            val cell = CollageCellView(context)
            cell.index = i
            // photos may be shorter than gridCount, and missing or null entries show a
            // placeholder.
            val bmp = photos.getOrNull(i)
            if (bmp != null) cell.image = bmp else cell.setPlaceholder()
            // A tap on the selected cell clears the selection, and a tap on any other cell selects
            // it.
            cell.onTap = { idx ->
                selectedIndex = if (selectedIndex == idx) null else idx
                setSelectedIndex(selectedIndex)
                onCellSelected?.invoke(idx)
            }
            cell.onAddRequest = { idx -> onCellAddRequest?.invoke(idx) }
            cell.onLongPressDrag = { idx -> startDrag(idx) }
            cellViews.add(cell)
            addView(cell)
        }
        // For example, selection 5 is dropped when the new layout has 4 cells.
        setSelectedIndex(preservedSelectedIndex?.takeIf { it < layout.gridCount })
        requestLayout()
    }

    /**
     * Changes only the cell's image; the photos list that endDrag swaps keeps what configure
     * received.
     */
    fun replacePhoto(index: Int, bitmap: Bitmap) {
        cellViews.getOrNull(index)?.image = bitmap
    }

    fun setSelectedIndex(index: Int?) {
        selectedIndex = index
        // Clears every highlight when index is null or out of range.
        cellViews.forEachIndexed { i, cell -> cell.highlighted = (i == index) }
    }

    // ── Drawing ───────────────────────────────────────────────────────────────

    override fun dispatchDraw(canvas: Canvas) {
        val bg = background
        // Only a ColorDrawable background supplies a color; any other background type falls back
        // to white.
        canvas.drawColor(if (bg is ColorDrawable) bg.color else Color.WHITE)
        bgPatternResId?.let { resId ->
            ContextCompat.getDrawable(context, resId)?.apply {
                setBounds(0, 0, width, height)
                draw(canvas)
            }
        }
        // Children are drawn only inside the margin rectangle, and not at all when the margin
        // leaves no area.
        val count = saveContentMarginClip(canvas)
        if (count >= 0) {
            super.dispatchDraw(canvas)
            canvas.restoreToCount(count)
        }
    }

    // 按外边距裁剪内容区；内容区为空时返回 -1 且不保存画布
    private fun saveContentMarginClip(canvas: Canvas): Int {
        // For example, 0.1 on a 1080×1920 view gives 54px on every side.
        val marginPx = marginRatio.coerceIn(0f, 1f) * minOf(width, height) / 2f
        val clipRight = width - marginPx
        val clipBottom = height - marginPx
        // With margin 1.0 on a square view, marginPx equals half the width, so the test fails and
        // nothing is saved.
        if (marginPx < clipRight && marginPx < clipBottom) {
            val count = canvas.save()
            canvas.clipRect(marginPx, marginPx, clipRight, clipBottom)
            return count
        }
        return -1
    }

    /**
     * Once a long press has started a drag, the following events go to onTouchEvent here instead
     * of to the cells.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 拖拽期间拦截所有事件
        if (isDragging) return true
        return super.onInterceptTouchEvent(ev)
    }

    // ── Layout ────────────────────────────────────────────────────────────────

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the spec sizes as they are, whatever the mode; the cells are measured in onLayout
        // instead.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Nothing is placed until configure has set a layout.
        val layout = this.layout ?: return
        val w = right - left
        val h = bottom - top
        val shortSide = minOf(w, h).toFloat()
        val marginPx = marginRatio.coerceIn(0f, 1f) * shortSide / 2f
        // Divided by 4, where margin is divided by 2; the calculator then halves it again for each
        // interior edge.
        val spacingPx = spacingRatio.coerceIn(0f, 1f) * shortSide / 4f
        val cornerPx = cornerRadiusRatio * shortSide / 2f

        // Rects are fractions of w and h; for example, left 0.5 and right 1.0 with w = 1000 gives
        // cellLeft 500 and cellWidth 500. Rects without a matching cell are skipped.
        layout.rects.forEachIndexed { i, rect ->
            val cellView = cellViews.getOrNull(i) ?: return@forEachIndexed
            val cellWidth = (rect.right - rect.left) * w
            val cellHeight = (rect.bottom - rect.top) * h
            val cellLeft = rect.left * w
            val cellTop = rect.top * h
            cellView.cornerRadius = cornerPx
            // Each cell is measured to its full rect, and at least 1px; visible gaps come only
            // from the clip insets.
            cellView.measure(
                MeasureSpec.makeMeasureSpec(cellWidth.toInt().coerceAtLeast(1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight.toInt().coerceAtLeast(1), MeasureSpec.EXACTLY)
            )
            cellView.layout(
                cellLeft.toInt(), cellTop.toInt(),
                (cellLeft + cellWidth).toInt(), (cellTop + cellHeight).toInt()
            )
            // Outer edges get the full margin and shared edges get half the spacing, so two
            // neighbours together show the whole spacing gap.
            val clipInsets = CollageCellClipCalculator.calculate(
                normalizedLeft = rect.left,
                normalizedTop = rect.top,
                normalizedRight = rect.right,
                normalizedBottom = rect.bottom,
                margin = marginPx,
                spacing = spacingPx
            )
            cellView.setClipInsets(
                clipInsets.left,
                clipInsets.top,
                clipInsets.right,
                clipInsets.bottom
            )
        }
    }

    // ── Touch: 互换拖拽 ───────────────────────────────────────────────────────

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Outside a drag, default ViewGroup touch handling applies.
        if (!isDragging) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                dragView?.apply {
                    // Centres the ghost on the finger; its scale pivots at its centre, so the
                    // shrunken image stays centred as well.
                    x = event.x - width / 2f
                    y = event.y - height / 2f
                }
                // 更新目标格高亮
                cellViews.forEachIndexed { i, cell ->
                    if (i != dragSourceIndex) {
                        cell.highlighted = event.x >= cell.left && event.x <= cell.right &&
                            event.y >= cell.top && event.y <= cell.bottom
                    }
                }
            }
            // CANCEL also ends the drag and can still swap if the last coordinates lie over
            // another cell.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endDrag(event.x, event.y)
        }
        return true
    }

    /**
     * Called from a cell's long press; an unknown index is ignored.
     */
    private fun startDrag(index: Int) {
        val cell = cellViews.getOrNull(index) ?: return
        isDragging = true
        dragSourceIndex = index
        // The dragged cell becomes the selection, and listeners are told.
        setSelectedIndex(index)
        onCellSelected?.invoke(index)
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

        // 创建拖拽视图（对源格截图）
        val w = cell.width
        val h = cell.height
        // The ghost starts exactly over the source cell and then shrinks to 0.78 around its
        // centre.
        val ghost = ImageView(context).apply {
            setImageBitmap(cell.snapshot())
            alpha = 0.95f
            pivotX = w / 2f
            pivotY = h / 2f
            scaleX = 1f
            scaleY = 1f
            x = cell.left.toFloat()
            y = cell.top.toFloat()
            elevation = 16f * resources.displayMetrics.density
        }
        ghost.measure(
            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )
        // Placed at 0,0 by hand because onLayout places only cellViews; the x and y set above move
        // it over the cell.
        ghost.layout(0, 0, w, h)
        // Added after the cells so it draws above them.
        addView(ghost)
        dragView = ghost
        ghost.animate().scaleX(0.78f).scaleY(0.78f).alpha(0.90f).setDuration(150).start()

        // 源格变暗
        cell.animate().alpha(0.4f).setDuration(150).start()
    }

    private fun endDrag(x: Float, y: Float) {
        val sourceIndex = dragSourceIndex
        val ghost = dragView
        if (sourceIndex < 0) return

        var targetIndex = -1
        cellViews.forEachIndexed { i, cell ->
            cell.highlighted = (i == selectedIndex)
            if (i != sourceIndex && x >= cell.left && x <= cell.right && y >= cell.top && y <= cell.bottom) {
                targetIndex = i
            }
        }

        val targetCell = cellViews.getOrNull(targetIndex)
        val sourceCell = cellViews.getOrNull(sourceIndex)
        if (targetIndex >= 0 && targetCell != null) {
            performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            // 更新 photos 顺序
            val newPhotos = photos.toMutableList()
            // The swap happens only when both indices are inside photos; otherwise the cells are
            // refreshed from the unchanged list and the callback still fires.
            if (sourceIndex < newPhotos.size && targetIndex < newPhotos.size) {
                val tmp = newPhotos[sourceIndex]
                newPhotos[sourceIndex] = newPhotos[targetIndex]
                newPhotos[targetIndex] = tmp
                photos = newPhotos
            }
            // The cells re-read photos, so placeholders move too: swapping cell 0 with an empty
            // cell 2 leaves cell 0 showing the placeholder.
            sourceCell?.apply {
                val bmp = photos.getOrNull(sourceIndex)
                if (bmp != null) image = bmp else setPlaceholder()
            }
            val nb = photos.getOrNull(targetIndex)
            if (nb != null) targetCell.image = nb else targetCell.setPlaceholder()

            onPhotosSwapped?.invoke(sourceIndex, targetIndex)
        }

        // After a swap the ghost flies to the target cell; otherwise it flies back to the source.
        val returnLeft = targetCell?.left?.toFloat()
            ?: sourceCell?.left?.toFloat()
            ?: ghost?.x
            ?: 0f
        val returnTop = targetCell?.top?.toFloat()
            ?: sourceCell?.top?.toFloat()
            ?: ghost?.y
            ?: 0f
        ghost?.animate()
            ?.x(returnLeft)
            ?.y(returnTop)
            ?.scaleX(1f)?.scaleY(1f)?.alpha(1f)
            ?.setDuration(200)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(anim: Animator) {
                    // The ghost is removed only when its return animation ends.
                    removeView(ghost)
                }
            })?.start()
        sourceCell?.animate()?.alpha(1f)?.setDuration(200)?.start()

        // Drag state is cleared right away, before the ghost's animation finishes.
        dragView = null
        dragSourceIndex = -1
        isDragging = false
    }

    // ── Render ────────────────────────────────────────────────────────────────

    fun renderToBitmap(): Bitmap {
        // The highlight is removed so it stays out of the image, and restored afterwards.
        val prevSelected = selectedIndex
        setSelectedIndex(null)
        // Bitmap.createBitmap throws on a zero width or height, so this needs the view to be laid
        // out first.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val bg = background
        canvas.drawColor(if (bg is ColorDrawable) bg.color else Color.WHITE)
        bgPatternResId?.let { resId ->
            ContextCompat.getDrawable(context, resId)?.apply {
                setBounds(0, 0, width, height)
                draw(canvas)
            }
        }
        // 应用内容区留白
        val count = saveContentMarginClip(canvas)
        if (count >= 0) {
            // Only cellViews are drawn, each translated to its laid-out position, so a drag ghost
            // never appears in the output.
            cellViews.forEach { cell ->
                val cnt = canvas.save()
                canvas.translate(cell.left.toFloat(), cell.top.toFloat())
                cell.draw(canvas)
                canvas.restoreToCount(cnt)
            }
            canvas.restoreToCount(count)
        }
        setSelectedIndex(prevSelected)
        return bmp
    }
}
