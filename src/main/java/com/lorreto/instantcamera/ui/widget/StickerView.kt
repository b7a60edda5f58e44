/*
 * Displays one sticker image inside a parent layout and lets the user drag, pinch-scale and rotate
 * it, keeping a Sticker model whose x and y are the view centre's fraction of the parent's padded
 * size. setSticker or updateView push a model in, and updateStickerTransform turns its fractions,
 * rotation, scale and opacity into view properties. Each gesture edits view properties and then
 * calls updateStickerPosition, which reads them back into currentSticker and reports the result
 * through the onUpdate callback. Touches reach MoveTouchListener first, which drags only while the
 * sticker is editing; otherwise, and for two-finger zoom, they fall through to onTouchEvent, and
 * the rotate button has its own listener. Base image and frame sizes are captured once at first
 * layout and serve as the reference for every later scale.
 */
package com.lorreto.instantcamera.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.model.core.Sticker
import com.lorreto.modulecommon.utils.dpToPx

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

class StickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Optional contract for the hosting context: onTouchEvent casts context to it, asks whether a
     * sticker dialog is showing, and reports the localId of the pressed sticker.
     */
    interface StickerOperationCallback {
        fun isStickerDialogShowing(): Boolean
        fun onStickerClicked(stickerId: String)
    }

    private lateinit var stickerContentView: FrameLayout
    private lateinit var stickerImage: ImageView
    private lateinit var stickerBorder: View
    private lateinit var deleteButton: ImageView
    private lateinit var rotateButton: ImageView

    /**
     * Slop that a one-finger drag in onTouchEvent must exceed on either axis before the view
     * moves; MoveTouchListener does not use it.
     */
    private val moveThresholdPx = 8f.dpToPx()
    private val btnSize = 24f.dpToPx()

    companion object {
        // Gesture state held in mode: DRAG is set by MoveTouchListener, ZOOM by a second finger in
        // handleZoomEvent, and ROTATE by the rotate button. The drag, zoom and rotate handlers
        // each ignore moves made while mode holds another value.
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
        private const val ROTATE = 3
        // MIN_SIZE goes through dpToPx as a floor for the content frame's width and height.
        // MIN_SCALE and MAX_SCALE bound the image scale, and during pinching calculateMaxScale may
        // lower the upper bound further.
        private const val MIN_SIZE = 150f
        private const val MIN_SCALE = 0.3f
        private const val MAX_SCALE = 3f
        private const val CLICK_THRESHOLD_MS = 200L
        // Minimum gap between two reported position updates in updateStickerPosition, and also the
        // delay for the deferred report.
        private const val POSITION_UPDATE_DELAY_MS = 50L
        private const val MOVE_THRESHOLD = 3f
        private const val ZOOM_THRESHOLD = 10f
    }

    private var mode = NONE
    private var lastX = 0f
    private var lastY = 0f
    private var initialRotation = 0f
    private var lastAngle = 0f
    private var lastUpdateTime = 0L
    /**
     * Set once a move in onTouchEvent passes moveThresholdPx and cleared on down and up, so a tap
     * without travel never shifts the view.
     */
    private var isBeingDragged = false
    /**
     * Finger spacing and image scale at the moment the second finger landed; every pinch move
     * scales relative to these, not to the previous move.
     */
    private var startDistance = 0f
    private var lastScale = 1f
    private var midPoint: PointF? = null
    /**
     * Image and frame sizes captured at first layout with a non-zero size. They stay 0 until then,
     * so scaling before layout gives the frame its MIN_SIZE floor.
     */
    private var originalImageWidth = 0f
    private var originalImageHeight = 0f
    private var originalContentWidth = 0f
    private var originalContentHeight = 0f
    private var isRotating = false

    /**
     * Main-looper handler that runs the deferred updateStickerPosition call; at most one run is
     * pending, because each deferral removes the previous one first.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val updatePositionRunnable = Runnable {
        updateStickerPosition()
    }

    /**
     * Latest model; it is replaced, not mutated, by updateView, setSticker and the gestures, and
     * passed to onStickerUpdated after each accepted position update.
     */
    private var currentSticker: Sticker? = null
    private var onStickerUpdated: ((Sticker) -> Unit)? = null

    /**
     * The view-level OnTouchListener is consulted before onTouchEvent. MoveTouchListener therefore
     * claims one-finger drags while editing, and any event it returns false for reaches
     * onTouchEvent.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.sticker_view, this, true)
        stickerContentView = findViewById(R.id.stickerContentView)
        stickerImage = findViewById(R.id.stickerImage)
        stickerBorder = findViewById(R.id.stickerBorder)
        deleteButton = findViewById(R.id.deleteButton)
        rotateButton = findViewById(R.id.rotateButton)
        deleteButton.setOnClickListener { confirmDelete() }
        rotateButton.setOnTouchListener(RotateTouchListener())
        setOnTouchListener(MoveTouchListener())
        // Removes itself on the first layout where this view has a non-zero size, so the base
        // sizes are taken once and later scaling never overwrites them.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (width > 0 && height > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    originalImageWidth = stickerImage.width.toFloat()
                    originalImageHeight = stickerImage.height.toFloat()
                    originalContentWidth = stickerContentView.width.toFloat()
                    originalContentHeight = stickerContentView.height.toFloat()
                }
            }
        })
    }

    private fun getDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return sqrt(
            (x1 - x2).toDouble().pow(2.0).toFloat() +
                    (y1 - y2).toDouble().pow(2.0).toFloat()
        )
    }

    /**
     * Uses pointers 0 and 1 only; a third finger is ignored.
     */
    private fun getDistance(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    private fun getMidPoint(event: MotionEvent): PointF {
        val x = (event.getX(0) + event.getX(1)) / 2
        val y = (event.getY(0) + event.getY(1)) / 2
        return PointF(x, y)
    }

    /**
     * Largest image scale that still fits the parent. For a 1080 by 1920 parent, no padding and a
     * 360 by 480 base image, the ratios are 3 and 4, so the result is min(3, 4, MAX_SCALE) = 3.
     * Without a ViewGroup parent MAX_SCALE is returned, and a zero base size with a non-zero
     * parent size gives an infinite ratio, which minOf passes over.
     */
    private fun calculateMaxScale(): Float {
        val parent = parent as? ViewGroup ?: return MAX_SCALE
        // parent size reduced by this view's own padding
        val maxWidth = parent.width - paddingLeft - paddingRight
        val maxHeight = parent.height - paddingTop - paddingBottom
        val scaleX = maxWidth / originalImageWidth
        val scaleY = maxHeight / originalImageHeight
        return minOf(scaleX, scaleY, MAX_SCALE)
    }

    /**
     * Needs an Activity context for the dialog and does nothing otherwise. On confirm it first
     * reports the sticker with isEditing false through onStickerUpdated, then removes this view
     * from its parent; the negative button only dismisses the dialog.
     */
    private fun confirmDelete() {
        val activityContext = context as? Activity ?: return
        AlertDialog.Builder(activityContext).apply {
            setMessage("删除此贴纸？")
            setPositiveButton("确定") { _, _ ->
                currentSticker?.let { oldSticker ->
                    onStickerUpdated?.invoke(oldSticker.copy(isEditing = false))
                }
                (parent as? ViewGroup)?.removeView(this@StickerView)
            }
            setNegativeButton("取消", null)
            show()
        }
    }

    /**
     * Runs only while the sticker is editing and returns true only for events it consumed. Pinch
     * example: fingers 200 apart at the second touch with image scale 1, now 300 apart, gives 300
     * / 200 × 1 = 1.5, which updateImageScale then bounds.
     */
    private fun handleZoomEvent(event: MotionEvent): Boolean {
        if (currentSticker?.isEditing != true) return false

        return when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount == 2) {
                    mode = ZOOM
                    startDistance = getDistance(event)
                    midPoint = getMidPoint(event)
                    lastScale = stickerImage.scaleX
                    true
                } else {
                    false
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // The count still includes the finger being lifted. The finger that stays becomes
                // the drag reference: its raw position is pointer 0's plus their offset in this
                // view, turned by the view's rotation.
                if (event.pointerCount == 2) {
                    mode = NONE
                    val stay = 1 - event.actionIndex
                    val offset = floatArrayOf(event.getX(stay) - event.getX(0), event.getY(stay) - event.getY(0))
                    matrix.mapVectors(offset)
                    lastX = event.rawX + offset[0]
                    lastY = event.rawY + offset[1]
                }
                // Mode NONE makes MoveTouchListener pass the remaining finger's moves on, so
                // onTouchEvent continues the drag from the lastX and lastY set above.
                false
            }

            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 2 && mode == ZOOM) {
                    val currentDistance = getDistance(event)
                    // A change in spacing of 10 or less from the starting spacing leaves the scale
                    // untouched, so a steady two-finger hold does not jitter.
                    if (abs(currentDistance - startDistance) > ZOOM_THRESHOLD) {
                        val scale = (currentDistance / startDistance) * lastScale
                        // The image-clamped value from updateImageScale is written into
                        // currentSticker.
                        updateImageScale(scale)
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }

            else -> false
        }
    }

    /**
     * A non-zero resource id takes precedence over the URL; with neither, the current image stays.
     */
    private fun loadStickerImage(sticker: Sticker) {
        when {
            sticker.resId != 0 -> stickerImage.setImageResource(sticker.resId)
            !sticker.stickerUrl.isNullOrEmpty() -> {
                Glide.with(this)
                    .load(sticker.stickerUrl)
                    .into(stickerImage)
            }
        }
    }

    private fun positionControlButtons() {
    }

    /**
     * Border, delete and rotate buttons share one visibility. Their alpha is forced to 1, so only
     * the image carries the sticker's opacity.
     */
    private fun updateEditControls(isEditing: Boolean) {
        val visibility = if (isEditing) View.VISIBLE else View.GONE
        stickerBorder.visibility = visibility
        deleteButton.visibility = visibility
        rotateButton.visibility = visibility
        stickerBorder.alpha = 1f
        deleteButton.alpha = 1f
        rotateButton.alpha = 1f
    }

    /**
     * Centres the view in the parent's padded area; a width of 1080 with a view width of 200 gives
     * x = 440. It then calls updateView, whose updateStickerTransform places the view again from
     * the sticker's stored fractions.
     */
    private fun updateInitialPosition() {
        val parent = parent as? ViewGroup ?: return
        val screenWidth = parent.width - parent.paddingLeft - parent.paddingRight.toFloat()
        val screenHeight = parent.height - parent.paddingTop - parent.paddingBottom.toFloat()
        val centerX = screenWidth / 2f - width / 2f
        val centerY = screenHeight / 2f - height / 2f
        x = centerX
        y = centerY
        updateView(currentSticker)
    }

    /**
     * Handles drags that begin while the sticker is already editing. Movement starts on the first
     * move with no slop, and once handleZoomEvent sets ZOOM, this branch no longer sees the moves.
     */
    inner class MoveTouchListener : OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning false hands the event to onTouchEvent, which is how a tap on a non-editing
            // sticker turns editing on.
            val sticker = currentSticker ?: return false
            if (!sticker.isEditing) return false

            return when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    mode = DRAG
                    lastX = event.rawX
                    lastY = event.rawY
                    parent.requestDisallowInterceptTouchEvent(true)
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (mode != DRAG) return false

                    // Deltas use raw screen coordinates, because moving the view shifts its own
                    // local coordinate frame under the finger.
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY

                    x += dx
                    y += dy

                    lastX = event.rawX
                    lastY = event.rawY

                    updateStickerPosition()
                    true
                }

                MotionEvent.ACTION_UP -> {
                    mode = NONE
                    true
                }

                else -> false
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val callback = context as? StickerOperationCallback
        // When the context implements StickerOperationCallback, events are handled only while
        // isStickerDialogShowing returns true; a context without it does not block anything.
        if (callback != null && !callback.isStickerDialogShowing()) return false
        if (currentSticker == null) return false

        // Any event with two or more pointers goes to handleZoomEvent, and its false result is
        // also returned here.
        if (event.pointerCount >= 2) {
            return handleZoomEvent(event)
        }

        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A press turns on editing, reports the sticker's localId (an empty string if
                // there is none) and raises the view above its siblings; the drag itself waits for
                // moveThresholdPx.
                setEditing(true)
                callback?.onStickerClicked(currentSticker?.localId ?: "")
                lastX = event.rawX
                lastY = event.rawY
                parent.requestDisallowInterceptTouchEvent(true)
                bringToFront()
                isBeingDragged = false
                true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - lastX
                val dy = event.rawY - lastY
                // Once either axis passes the slop, dragging stays on for the rest of the gesture.
                // lastX and lastY do not advance before that, so the first step also covers the
                // travel made inside the slop.
                if (!isBeingDragged && (abs(dx) > moveThresholdPx || abs(dy) > moveThresholdPx)) {
                    isBeingDragged = true
                }

                if (isBeingDragged) {
                    x += dx
                    y += dy
                    lastX = event.rawX
                    lastY = event.rawY
                    updateStickerPosition()
                }
                true
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                isBeingDragged = false
                true
            }

            else -> false
        }
    }

    /**
     * Maps a model onto view properties. With x = 0.5, a 1080-wide area and a view width of 200,
     * the view lands at 0.5 × 1080 − 100 = 440; without a parent, both sizes become 0. Scale is
     * bounded to 0.3..3 and drives both the image scale and the frame size, with MIN_SIZE as the
     * frame floor.
     */
    private fun updateStickerTransform(sticker: Sticker) {
        val parentView = parent as? View
        val parentWidth = parentView?.let { it.width - it.paddingLeft - it.paddingRight.toFloat() } ?: 0f
        val parentHeight = parentView?.let { it.height - it.paddingTop - it.paddingBottom.toFloat() } ?: 0f
        x = sticker.stickerPosition.x * parentWidth - width / 2f
        y = sticker.stickerPosition.y * parentHeight - height / 2f
        rotation = sticker.stickerPosition.rotate
        stickerImage.alpha = sticker.stickerPosition.opacity / 1f
        stickerBorder.alpha = 1f
        deleteButton.alpha = 1f
        rotateButton.alpha = 1f

        val scale = sticker.stickerPosition.scale.coerceIn(MIN_SCALE, MAX_SCALE)
        stickerImage.scaleX = scale
        stickerImage.scaleY = scale
        val newWidth = max(originalContentWidth * scale, MIN_SIZE.dpToPx())
        val newHeight = max(originalContentHeight * scale, MIN_SIZE.dpToPx())
        stickerContentView.layoutParams.width = newWidth.toInt()
        stickerContentView.layoutParams.height = newHeight.toInt()
        stickerContentView.requestLayout()
    }

    /**
     * Bounds the pinch scale between MIN_SCALE and calculateMaxScale and resizes the frame as
     * updateStickerTransform does. It then stores the bounded scale and reports it through
     * updateStickerPosition, which may defer the report.
     */
    private fun updateImageScale(scale: Float) {
        val clampedScale = scale.coerceIn(MIN_SCALE, calculateMaxScale())
        stickerImage.scaleX = clampedScale
        stickerImage.scaleY = clampedScale
        val newWidth = max(originalContentWidth * clampedScale, MIN_SIZE.dpToPx())
        val newHeight = max(originalContentHeight * clampedScale, MIN_SIZE.dpToPx())
        stickerContentView.layoutParams.width = newWidth.toInt()
        stickerContentView.layoutParams.height = newHeight.toInt()
        stickerContentView.requestLayout()
        currentSticker = currentSticker?.copy(
            stickerPosition = currentSticker!!.stickerPosition.copy(scale = clampedScale)
        )
        updateStickerPosition()
    }

    private fun updateScale(scale: Float) {
        val clampedScale = scale.coerceIn(0.1f, 10f)
        scaleX = clampedScale
        scaleY = clampedScale
        currentSticker = currentSticker?.copy(
            stickerPosition = currentSticker!!.stickerPosition.copy(scale = clampedScale)
        )
    }

    /**
     * Goes through updateView, so changing the flag also reloads the image and reapplies the
     * stored transform; nothing happens before a sticker is set.
     */
    fun setEditing(isEditing: Boolean) {
        currentSticker?.let { updateView(it.safeCopy(isEditing = isEditing)) }
    }

    /**
     * Control visibility follows the model at once. Positioning waits for a non-zero size, through
     * a one-shot layout listener if the view has not been measured yet.
     */
    fun setSticker(sticker: Sticker, onUpdate: (Sticker) -> Unit) {
        deleteButton.visibility = if (sticker.isEditing) View.VISIBLE else View.GONE
        rotateButton.visibility = if (sticker.isEditing) View.VISIBLE else View.GONE
        stickerBorder.visibility = if (sticker.isEditing) View.VISIBLE else View.GONE
        isEnabled = true
        isClickable = true
        currentSticker = sticker
        onStickerUpdated = onUpdate
        if (width == 0 || height == 0) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (width > 0 && height > 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        updateInitialPosition()
                    }
                }
            })
        } else {
            updateInitialPosition()
        }
    }

    fun updateSticker(sticker: Sticker) {
        updateView(sticker)
    }

    /**
     * Reads the view back into the model. A centre at 500 in a 1080-wide area gives x ≈ 0.463,
     * bounded to 0..1. Rotation is folded into -180..180, so 270 becomes -90 and -200 becomes 160.
     * Scale and opacity are bounded too, and normalizeParams runs before the callback.
     */
    fun updateStickerPosition() {
        val now = System.currentTimeMillis()
        // A call within 50 ms of the last accepted one is deferred, so the final move of a gesture
        // is still reported.
        if (now - lastUpdateTime <= POSITION_UPDATE_DELAY_MS) {
            // Moves 20 and 40 ms after an accepted update each cancel the earlier post, so a
            // single run fires at 90 ms with the latest state.
            handler.removeCallbacks(updatePositionRunnable)
            handler.postDelayed(updatePositionRunnable, POSITION_UPDATE_DELAY_MS)
            return
        }
        // Without a model or a ViewGroup parent, nothing is recorded and lastUpdateTime stays
        // unchanged.
        val sticker = currentSticker ?: return
        val parent = parent as? ViewGroup ?: return
        val screenWidth = parent.width - parent.paddingLeft - parent.paddingRight.toFloat()
        val screenHeight = parent.height - parent.paddingTop - parent.paddingBottom.toFloat()
        val centerX = x + width / 2f
        val centerY = y + height / 2f
        val x = centerX / screenWidth
        val y = centerY / screenHeight
        currentSticker = (
            sticker.copy(
                stickerPosition = sticker.stickerPosition.copy(
                    x = x.coerceIn(0f, 1f),
                    y = y.coerceIn(0f, 1f),
                    rotate = ((rotation + 180f) % 360f + 360f) % 360f - 180f,
                    scale = stickerImage.scaleX.coerceIn(0.1f, 10f),
                    opacity = (stickerImage.alpha * 1f).coerceIn(0f, 1f)
                )
            ).normalizeParams()
        )
        lastUpdateTime = now
        currentSticker?.let { onStickerUpdated?.invoke(it) }
    }

    /**
     * Null is ignored. Otherwise the model replaces currentSticker, and then the image, the
     * transform and the control visibility are applied from it.
     */
    fun updateView(sticker: Sticker?) {
        if (sticker == null) return
        currentSticker = sticker
        loadStickerImage(sticker)
        updateStickerTransform(sticker)
        updateEditControls(sticker.isEditing)
        positionControlButtons()
    }

    /**
     * Reads the view without bounding the fractions or folding the rotation, and leaves
     * currentSticker untouched. With no ViewGroup parent it returns the stored model or a default
     * one; normalizeParams is applied only when no model exists.
     */
    fun getSticker(): Sticker {
        val parent = parent as? ViewGroup ?: return currentSticker ?: Sticker(stickerPosition = Sticker.Position())
        val parentWidth = parent.width - parent.paddingLeft - parent.paddingRight.toFloat()
        val parentHeight = parent.height - parent.paddingTop - parent.paddingBottom.toFloat()
        val x = (x + width / 2f) / parentWidth
        val y = (y + height / 2f) / parentHeight
        return currentSticker?.copy(
            stickerPosition = currentSticker!!.stickerPosition.copy(
                x = x,
                y = y,
                rotate = rotation,
                scale = stickerImage.scaleX,
                opacity = stickerImage.alpha * 1f
            )
        ) ?: Sticker(stickerPosition = Sticker.Position(x, y, rotation, stickerImage.scaleX, stickerImage.alpha * 1f)).normalizeParams()
    }

    fun getStickerId(): String? {
        return currentSticker?.localId
    }

    /**
     * Rotation follows the finger's angle around the sticker centre in screen coordinates, which
     * stay fixed while the button turns with the view.
     */
    inner class RotateTouchListener : OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val sticker = currentSticker ?: return false
            if (!sticker.isEditing) return false

            val parentLoc = IntArray(2)
            (parent as? View)?.getLocationOnScreen(parentLoc)
            // Centre on screen: the parent's screen origin plus this view's offset and half its
            // size.
            val cx = parentLoc[0] + x + width / 2f
            val cy = parentLoc[1] + y + height / 2f
            val fx = event.rawX
            val fy = event.rawY
            val action = event.actionMasked

            return when (action) {
                MotionEvent.ACTION_DOWN -> {
                    mode = ROTATE
                    initialRotation = rotation
                    // Screen y grows downward, so a finger right of centre is at 0 degrees and one
                    // below it at 90; values run from -180 to 180.
                    lastAngle = Math.toDegrees(
                        atan2((fy - cy).toDouble(), (fx - cx).toDouble()).toFloat().toDouble()
                    ).toFloat()
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (mode != ROTATE) return false

                    val currentAngle = Math.toDegrees(
                        atan2((fy - cy).toDouble(), (fx - cx).toDouble()).toFloat().toDouble()
                    ).toFloat()

                    // Rotation is the value at the press plus the angle swept since then. Crossing
                    // the left side makes the sweep jump by 360, which looks the same on screen
                    // and is folded in the reported model by updateStickerPosition.
                    rotation = initialRotation + (currentAngle - lastAngle)
                    updateStickerPosition()
                    true
                }

                MotionEvent.ACTION_UP -> {
                    mode = NONE
                    true
                }

                else -> false
            }
        }
    }
}
