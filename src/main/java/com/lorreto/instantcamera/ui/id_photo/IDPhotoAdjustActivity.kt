/*
 * Loads a picked photo, has PortraitMattingHelper prepare its portrait, and shows either the photo
 * as taken or the cut-out foreground drawn on a solid colour. The fields original, portrait and
 * backgroundColor are written by the load coroutine and the colour picker, and composedPhoto reads
 * them on every redraw. Touches on the image container move, pinch-scale and turn the photo view.
 * On completion the view is drawn as placed, cropped by the overlay's rectangle, written to cache
 * as a JPEG, and its path is returned as the result. The helper made in initView is used by
 * loading and cropping, and is closed in onDestroy.
 */
package com.lorreto.instantcamera.ui.id_photo

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import android.util.SizeF
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.data.IDPhotoSize
import com.lorreto.instantcamera.databinding.ActivityIdPhotoAdjustBinding
import com.lorreto.instantcamera.ui.common.setupPrimaryRightAction
import com.lorreto.instantcamera.ui.common.setupStandardTitle
import com.lorreto.instantcamera.utils.segmentation.MultipleFacesDetectedException
import com.lorreto.instantcamera.utils.segmentation.NoFaceDetectedException
import com.lorreto.instantcamera.utils.segmentation.PortraitMattingHelper
import com.lorreto.instantcamera.utils.segmentation.PortraitPreparation
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ID photo adjust: the picked photo's portrait is cut out (PortraitMattingHelper) and laid on the chosen
 * background colour ("original" keeps the photo as taken); the user moves, pinches and turns it inside the
 * size's crop frame, with the eye line as a guide. Done crops the frame and returns the file under
 * IDPhotoConstants.EXTRA_ADJUSTED_PATH. A photo without exactly one face is refused with the app's message.
 */
class IDPhotoAdjustActivity : BaseAppActivity<ActivityIdPhotoAdjustBinding>() {

    override val TAG: String = "IDPhotoAdjustActivity"

    private lateinit var segmentationHelper: PortraitMattingHelper
    private var original: Bitmap? = null
    private var portrait: PortraitPreparation? = null
    private var backgroundColor: Int? = null

    private val size: IDPhotoSize by lazy {
        // A missing extra reads as index 0, and an index outside the list also falls back to the
        // first size.
        IDPhotoSize.all.getOrNull(intent.getIntExtra(IDPhotoConstants.EXTRA_SIZE_INDEX, 0)) ?: IDPhotoSize.all.first()
    }

    override fun getViewBinding(inflater: LayoutInflater) = ActivityIdPhotoAdjustBinding.inflate(inflater)

    override fun initView() {
        segmentationHelper = PortraitMattingHelper(this)
        vBinding.titleView.setupStandardTitle(getString(R.string.idphoto_v2_title)) { finish() }
        vBinding.titleView.setupPrimaryRightAction(getString(R.string.complete)) { saveAndReturn() }
        vBinding.overlayView.aspectRatio = size.aspectRatio
        // Posting waits for layout, so overlayView.top and its eye line hold laid-out values
        // instead of zeros.
        vBinding.overlayView.post { runEyePositionGuideUpdate(this) }
        vBinding.bgColorView.onColorSelected = { color ->
            backgroundColor = color.toArgb()
            showPhoto()
        }
        vBinding.bgColorView.onOriginalSelected = {
            backgroundColor = null
            showPhoto()
        }
        setupGestures()
    }

    override fun initEventAndData() {
        // Without a path the screen finishes at once, and the return leaves initEventAndData
        // before any loading starts.
        val path = intent.getStringExtra(IDPhotoConstants.EXTRA_PHOTO_PATH) ?: run { finish(); return }
        lifecycleScope.launch {
            DxUILoadingDialog.show(this@IDPhotoAdjustActivity, getString(R.string.idphoto_v2_processing))
            // Decoding runs on the IO dispatcher; decodeFile yields null for a file it cannot
            // read.
            val bitmap = withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) }
            val result = bitmap?.let { segmentationHelper.preparePortrait(it) }
            DxUILoadingDialog.dismissGlobal()
            val prepared = result?.getOrNull()
            // A failed decode leaves result null, so error is null and the message falls to
            // pic_create_fail.
            if (bitmap == null || prepared == null) {
                val error = result?.exceptionOrNull()
                Log.w(TAG, "portrait not prepared: $error")
                DxUIToast.showShort(
                    getString(
                        when (error) {
                            is NoFaceDetectedException -> R.string.idphoto_v2_no_face
                            is MultipleFacesDetectedException -> R.string.idphoto_v2_multiple_faces
                            else -> R.string.pic_create_fail
                        }
                    )
                )
                // The loading dialog goes 300 ms after dismissGlobal, and not for a finishing screen (its time-out would fire)
                delay(300)
                finish()
                return@launch
            }
            // These are set only on success, so until then composedPhoto returns null and
            // saveAndReturn does nothing.
            original = bitmap
            portrait = prepared
            showPhoto()
        }
    }

    /** The photo as shown and saved: the cut-out on the chosen colour, or the original photo. */
    private fun composedPhoto(): Bitmap? {
        val photo = original ?: return null
        // A null colour is the "original" choice, which shows the unmodified photo.
        val color = backgroundColor ?: return photo
        val foreground = portrait?.foregroundBitmap ?: return photo
        // A new bitmap the size of the foreground is made on each call, filled with the colour,
        // then the cut-out is drawn over it.
        val out = Bitmap.createBitmap(foreground.width, foreground.height, Bitmap.Config.ARGB_8888)
        Canvas(out).apply {
            drawColor(color)
            drawBitmap(foreground, 0f, 0f, null)
        }
        return out
    }

    private fun showPhoto() {
        vBinding.photoView.setImageBitmap(composedPhoto())
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupGestures() {
        val photo = vBinding.photoView
        val scaleDetector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // The scale builds on the current one and is clamped, e.g. 4.5 × 1.2 = 5.4 becomes
                // 5; scaleX stands for both axes, which are always set together.
                val scale = (photo.scaleX * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
                photo.scaleX = scale
                photo.scaleY = scale
                return true
            }
        })
        // Each rotation step's degrees are added to the view's rotation; the other two values are
        // ignored.
        val rotationDetector = RotationGestureDetector { degrees, _, _ -> photo.rotation += degrees }
        var lastX = 0f
        var lastY = 0f
        vBinding.imageContainer.setOnTouchListener { _, event ->
            scaleDetector.onTouchEvent(event)
            rotationDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> { lastX = event.rawX; lastY = event.rawY }
                // Panning needs one finger and no pinch, so a two-finger gesture scales without
                // also dragging.
                MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && !scaleDetector.isInProgress) {
                    // Raw screen coordinates give the drag in screen pixels.
                    photo.translationX += event.rawX - lastX
                    photo.translationY += event.rawY - lastY
                    lastX = event.rawX; lastY = event.rawY
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    // When a finger lifts, the other one becomes the drag reference, so the next
                    // move does not jump; with pointer 0 lifting, pointer 1 is kept.
                    val keep = if (event.actionIndex == 0) 1 else 0
                    // rawX minus x is the container's screen offset, which turns the kept
                    // pointer's local x into a raw one.
                    lastX = event.getX(keep) + event.rawX - event.x
                    lastY = event.getY(keep) + event.rawY - event.y
                }
            }
            // Consuming every event keeps the full stream flowing to both detectors and the drag
            // code.
            true
        }
    }

    /** Draws the photo as placed in the container, then cuts the size's crop frame out of it. */
    private fun renderCrop(): Bitmap {
        val container = vBinding.imageContainer
        val photo = vBinding.photoView
        // The page is the container's size, matching the bounds handed to cropToIDPhotoSize with
        // the crop rectangle.
        val page = Bitmap.createBitmap(container.width, container.height, Bitmap.Config.ARGB_8888)
        Canvas(page).apply {
            // This fills the areas the moved or shrunk photo leaves bare: the chosen colour, or
            // white in "original" mode.
            drawColor(backgroundColor ?: Color.WHITE)
            // The canvas moves to the view's layout position, then the view's matrix applies its
            // translation, scale and rotation before drawing.
            translate(photo.left.toFloat(), photo.top.toFloat())
            concat(photo.matrix)
            photo.draw(this)
        }
        return segmentationHelper.cropToIDPhotoSize(
            page, vBinding.overlayView.getCropRect(), SizeF(container.width.toFloat(), container.height.toFloat())
        )
    }

    private fun saveAndReturn() {
        if (original == null) return
        // Rendering stays on the main thread because it reads view state; only the JPEG writing
        // moves to IO.
        val cropped = renderCrop()
        lifecycleScope.launch {
            // The timestamp gives each save its own file name.
            val file = File(cacheDir, "id_photo_adjusted_${System.currentTimeMillis()}.jpg")
            withContext(Dispatchers.IO) {
                FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            }
            setResult(RESULT_OK, Intent().putExtra(IDPhotoConstants.EXTRA_ADJUSTED_PATH, file.absolutePath))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check skips close when initView never created the helper.
        if (::segmentationHelper.isInitialized) segmentationHelper.close()
    }

    companion object {
        private const val MIN_SCALE = 0.3f
        private const val MAX_SCALE = 5f

        /** Puts the two dashed eye lines on the crop frame's eye line (posted once the overlay is laid out). */
        @JvmStatic
        fun runEyePositionGuideUpdate(activity: IDPhotoAdjustActivity) {
            val binding = activity.vBinding
            // The overlay's top offset plus the eye line's offset inside the overlay gives the
            // guide's y.
            val y = binding.overlayView.top + binding.overlayView.getEyeLineY()
            // Subtracting half the height centres each line on that y.
            binding.leftEyeLine.y = y - binding.leftEyeLine.height / 2f
            binding.rightEyeLine.y = y - binding.rightEyeLine.height / 2f
        }
    }
}
