/*
 * Runs a CameraX viewfinder for ID photos that binds preview and still capture to the activity
 * lifecycle, then returns the saved JPEG path as the activity result. initEventAndData wires the
 * buttons and starts the provider lookup, whose callback binds the use cases. Each lens switch
 * rebinds them, replacing the camera and imageCapture fields that zoom, fill light and capture
 * read. After a shot, front-lens images are rotated per EXIF and flipped, while back-lens images
 * are only rotated; both are rewritten in place before the activity finishes. Fill light state is
 * held in window brightness or the torch, depending on the lens.
 */
package com.lorreto.instantcamera.ui.id_photo

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityIdPhotoCameraBinding
import com.lorreto.instantcamera.ui.common.setupStandardTitle
import com.lorreto.modulecommon.ui.toast.DxUIToast
import java.io.File
import java.io.FileOutputStream

class IDPhotoCameraActivity : BaseAppActivity<ActivityIdPhotoCameraBinding>() {

    override val TAG = "IDPhotoCameraActivity"

    /**
     * Set once the provider future resolves; bindCameraUseCases does nothing while it is null.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    // 0 is the front lens, 1 the back lens
    private var currentLensFacing = 0
    /**
     * Replaced on every bind, so zoom and torch calls target the lens currently bound; null until
     * the first bind.
     */
    private var camera: Camera? = null
    private var isFillLightOn = false
    private var currentZoom = 1.0f
    /**
     * Blocks a second shutter press while a capture is pending; it is cleared only on error, since
     * success finishes the activity.
     */
    private var isCapturing = false
    private var imageCapture: ImageCapture? = null

    private lateinit var scaleGestureDetector: ScaleGestureDetector

    override fun getViewBinding(inflater: LayoutInflater): ActivityIdPhotoCameraBinding {
        return ActivityIdPhotoCameraBinding.inflate(inflater)
    }

    override fun initView() {
        vBinding.titleView.setupStandardTitle(
            getString(R.string.idphoto_capture)
        ) {
            finish()
        }

        // Clips the preview to a rounded rectangle; getOutline reads the view size when the
        // outline is requested, so it follows layout changes.
        vBinding.previewCard.clipToOutline = true
        vBinding.previewCard.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius = resources.getDimension(R.dimen.size20)
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }

        scaleGestureDetector = ScaleGestureDetector(
            this,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // Each pinch step multiplies the zoom, clamped to 1x and the lower of 5x and the
                    // camera's maximum zoom ratio. For example, 2.0 with a scale factor of 1.5 gives
                    // 3.0, while 4.0 with 1.5 gives 5.0 rather than 6.0.
                    val maxZoom = (camera?.cameraInfo?.zoomState?.value?.maxZoomRatio ?: 5.0f).coerceIn(1.0f, 5.0f)
                    currentZoom = (currentZoom * detector.scaleFactor).coerceIn(1.0f, maxZoom)
                    camera?.cameraControl?.setZoomRatio(currentZoom)
                    return true
                }
            }
        )

        // Returns true to consume every touch, so the preview reacts only to pinch zoom.
        vBinding.cameraPreview.setOnTouchListener { _, event ->
            scaleGestureDetector.onTouchEvent(event)
            true
        }

        // Posted so it runs after layout, when the card's top and height and the guide views'
        // heights are no longer zero.
        vBinding.previewCard.post {
            alignEyeGuides()
        }
    }

    override fun initEventAndData() {
        vBinding.btnCapture.setOnClickListener { capturePhoto() }
        vBinding.btnSwitchCamera.setOnClickListener { switchCamera() }
        vBinding.btnFillLight.setOnClickListener { toggleFillLight() }
        startCamera()
    }

    private fun alignEyeGuides() {
        val binding = vBinding
        // The eye line sits 43.75% down the card; a card with top 100 and height 800 puts it at y
        // 450.
        val eyeLineTopY = binding.previewCard.top + binding.previewCard.height * 0.4375f
        val iconMargin = resources.getDimension(R.dimen.size6)

        binding.leftEyeLine.visibility = View.VISIBLE
        // Centers each line on the eye line by subtracting half its own height.
        binding.leftEyeLine.y = eyeLineTopY - binding.leftEyeLine.height / 2f

        binding.rightEyeLine.visibility = View.VISIBLE
        binding.rightEyeLine.y = eyeLineTopY - binding.rightEyeLine.height / 2f

        binding.eyeIcon.visibility = View.VISIBLE
        // Places the icon wholly above the eye line, separated from it by the margin.
        binding.eyeIcon.y = eyeLineTopY - binding.eyeIcon.height - iconMargin
    }

    private fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main thread, so binding and the toast happen there; any failure
        // in getting the provider or binding leaves the camera unbound and only shows a toast.
        providerFuture.addListener(Runnable {
            try {
                cameraProvider = providerFuture.get() as ProcessCameraProvider
                bindCameraUseCases()
            } catch (e: Exception) {
                DxUIToast.showShort(getString(R.string.idphoto_v2_camera_unavailable))
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindCameraUseCases() {
        val provider = cameraProvider ?: return

        // Camera selector filtering on the current lens facing
        val lensFacing = currentLensFacing
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(vBinding.cameraPreview.surfaceProvider)

        // A new capture use case is built on each bind, so capturePhoto always shoots through the
        // current lens.
        imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()

        // Unbinding first removes the previous lens's use cases, which a lens switch needs before
        // the new selector is bound.
        provider.unbindAll()
        camera = provider.bindToLifecycle(this, cameraSelector, preview, imageCapture)
    }

    private fun capturePhoto() {
        if (isCapturing) return
        isCapturing = true

        // A timestamped name in the cache directory keeps successive captures from overwriting
        // each other.
        val photoFile = File(cacheDir, "id_photo_" + System.currentTimeMillis() + ".jpg")

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        imageCapture?.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    isCapturing = false
                    DxUIToast.showShort(getString(R.string.idphoto_v2_capture_failed))
                }
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Post-processing runs before the result is set, so the returned path points
                    // at the already rewritten file.
                    if (currentLensFacing == 0) {
                        mirrorImage(photoFile)
                    } else {
                        correctOrientation(photoFile)
                    }
                    setResult(RESULT_OK, Intent().putExtra(IDPhotoConstants.EXTRA_PHOTO_PATH, photoFile.absolutePath))
                    finish()
                }
            }
        )
    }

    // EXIF orientation values: 0 undefined, 1 normal, 3 = 180°, 6 = 90°, 8 = 270°
    private fun correctOrientation(file: File) {
        val orientation = ExifInterface(file.absolutePath).getAttributeInt("Orientation", 1)
        // Orientation 0 or 1 needs no rotation, so the file is left as saved.
        if (orientation == 0 || orientation == 1) return

        // Any other value, such as the flipped orientations 2, 4, 5 and 7, also returns early
        // without changes.
        val rotation = when (orientation) {
            6 -> 90f
            3 -> 180f
            8 -> 270f
            else -> return
        }
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return
        val matrix = Matrix().apply { postRotate(rotation) }
        // The transformed copy swaps width and height for 90 and 270 degrees; a 4000×3000 frame
        // with value 6 becomes 3000×4000.
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // Overwrites the original file at JPEG quality 95, with the rotation now carried in the
        // pixels.
        FileOutputStream(file).use { rotated.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        rotated.recycle()
        bitmap.recycle()
    }

    private fun mirrorImage(file: File) {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return
        val matrix = Matrix()

        val orientation = ExifInterface(file.absolutePath).getAttributeInt("Orientation", 1)

        // Rotation comes first and the flip second, so the mirror is applied to the upright frame;
        // values other than 3, 6 and 8 get only the flip.
        when (orientation) {
            6 -> matrix.postRotate(90f)
            3 -> matrix.postRotate(180f)
            8 -> matrix.postRotate(270f)
        }
        // createBitmap shifts the transformed result back into positive coordinates, so the
        // negative x scale does not push the image off the canvas.
        matrix.postScale(-1f, 1f)

        val mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        FileOutputStream(file).use { mirrored.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        mirrored.recycle()
        bitmap.recycle()
    }

    private fun switchCamera() {
        currentLensFacing = if (currentLensFacing == 0) 1 else 0
        // Zoom restarts at 1x for the newly bound lens.
        currentZoom = 1.0f
        isFillLightOn = false

        // Switching resets fill light: screen brightness returns to the system setting and the old
        // camera's torch is turned off before rebinding replaces it.
        val attr = window.attributes
        attr.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = attr

        vBinding.btnFillLight.setImageResource(R.drawable.ic_v2_fill_light_close_bt)
        camera?.cameraControl?.enableTorch(false)
        bindCameraUseCases()
    }

    // The front lens is lit by the screen brightness, the back lens by the torch
    private fun toggleFillLight() {
        isFillLightOn = !isFillLightOn

        if (currentLensFacing == 0) {
            val layoutParams = window.attributes
            // Front-lens fill raises this window's brightness to full; turning it off hands
            // control back to the system.
            layoutParams.screenBrightness = if (isFillLightOn) 1.0f else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            window.attributes = layoutParams
        } else {
            camera?.cameraControl?.enableTorch(isFillLightOn)
        }

        vBinding.btnFillLight.setImageResource(
            if (isFillLightOn) R.drawable.ic_v2_fill_light_open_bt
            else R.drawable.ic_v2_fill_light_close_bt
        )
    }
}
