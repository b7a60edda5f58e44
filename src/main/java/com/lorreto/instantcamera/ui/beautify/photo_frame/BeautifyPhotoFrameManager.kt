/*
 * Shows the chosen photo frame over the beautify screen's frame image view and runs the dialog
 * that edits it. applyPhotoFrame reads the current frame from PhotoFrameViewModel, loads String
 * resources into that view with Glide and sets its visibility. The dialog callbacks write
 * rotation, scale and alpha to both the view and the view model, which keeps the two matched while
 * the user edits. Confirm passes the current operation to TemplateViewModel. Cancel reapplies the
 * operation and view values captured when the dialog opened.
 */
package com.lorreto.instantcamera.ui.beautify.photo_frame

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorreto.instantcamera.databinding.ActivityBeautifyBinding
import com.lorreto.instantcamera.ui.beautify.BeautifyActivity
import com.lorreto.instantcamera.ui.beautify.template.TemplateViewModel
import com.lorreto.modulecommon.model.core.FrameOperation
import com.lorreto.modulecommon.utils.LocalDataUtils

class BeautifyPhotoFrameManager(
    private val activity: BeautifyActivity,
    private val photoFrameVM: PhotoFrameViewModel,
    private val templateVM: TemplateViewModel,
) {

    fun init() {
    }

    /**
     * onFrameLoaded runs once on each path: after a Glide success or failure, for a non-String
     * resource, or at once when no frame is selected.
     */
    fun applyPhotoFrame(onFrameLoaded: (() -> Unit)? = null) {
        if (photoFrameVM.hasFrameSelected()) {
            when (val frameResource = photoFrameVM.getCurrentFrameResource()) {
                is String -> {
                    Glide.with(activity)
                        .load(frameResource)
                        .centerCrop()
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                onFrameLoaded?.invoke()
                                // Returning false lets Glide go on with its own handling of the
                                // target.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                onFrameLoaded?.invoke()
                                return false
                            }
                        })
                        .into(activity.vBinding.imgPhotoFrame)
                }

                else -> {
                    // 처리되지 않은 frame type
                    onFrameLoaded?.invoke()
                }
            }
            // The view is made visible as soon as the load is queued, before the drawable arrives.
            activity.vBinding.imgPhotoFrame.visibility = View.VISIBLE
        } else {
            activity.vBinding.imgPhotoFrame.visibility = View.GONE
            onFrameLoaded?.invoke()
        }
    }

    fun showPhotoFrameDialog() {
        // This snapshot is what onCancel later reapplies to the view model.
        val originalFrameOperation = photoFrameVM.getCurrentFrameOperation().copy()
        showPhotoFrameDialogInternal(
            initialFrameId = originalFrameOperation.localId,
            initialRotation = activity.vBinding.imgPhotoFrame.rotation,
            initialScale = activity.vBinding.imgPhotoFrame.scaleX,
            initialAlpha = activity.vBinding.imgPhotoFrame.alpha,
            originalFrameOperation = originalFrameOperation
        )
    }

    fun showPhotoFrameDialogInternal(
        initialFrameId: Long,
        initialRotation: Float,
        initialScale: Float,
        initialAlpha: Float,
        originalFrameOperation: FrameOperation
    ) {
        // Map the current view scale back onto the slider range
        val initialScaleSliderValue = when {
            // This inverts onScaleChanged for zoom-in: a scale of 1.4 gives 0.4 / 0.2 = 2.
            initialScale > 1.0f -> {
                val normalizedScale = initialScale - 1.0f
                normalizedScale / 0.2f
            }

            // This inverts 1 / (1 - 0.2v) for zoom-out: a scale of 0.5 gives 1 - 2 = -1, and -1 /
            // 0.2 = -5, the slider's lower end.
            initialScale < 1.0f -> {
                val normalizedScale = 1.0f - (1.0f / initialScale)
                normalizedScale / 0.2f
            }

            else -> 0f
        }.coerceIn(-5f, 5f)

        // lateinit lets the onCancel lambda refer to the dialog before the constructor call
        // returns and the dialog is assigned.
        lateinit var dialog: DialogPhotoFrame
        dialog = DialogPhotoFrame(
            context = activity,
            photoFrameVM = photoFrameVM,
            frames = photoFrameVM.frames.value ?: emptyList(),
            onFrameSelected = {
                photoFrameVM.setCurrentFilter(it)
                applyPhotoFrame()
            },
            onRotationChanged = {
                activity.vBinding.imgPhotoFrame.rotation = it
                photoFrameVM.updateRotation(it)
            },
            onScaleChanged = {
                val scale = when {
                    // Each slider step is 0.2. Value 5 gives 2.0, and -5 gives 1 / 2 = 0.5, so
                    // equal slider distances give reciprocal scales.
                    it > 0 -> 1f + (it * 0.2f)
                    it < 0 -> 1f / (1f - (it * 0.2f))
                    else -> 1f
                }

                activity.vBinding.imgPhotoFrame.let { imgPhotoFrame ->
                    imgPhotoFrame.scaleX = scale
                    // Setting both axes to the same factor keeps the frame's aspect ratio. On the
                    // alpha slider, 0 means fully opaque: a value of 30 gives an alpha of 0.7.
                    imgPhotoFrame.scaleY = scale
                }
                photoFrameVM.updateScale(scale)
            },
            onAlphaChanged = {
                val alpha = (100 - it) / 100f
                activity.vBinding.imgPhotoFrame.alpha = alpha
                photoFrameVM.updateAlpha(alpha)
            },
            onConfirm = {
                templateVM.updateFrame(photoFrameVM.getCurrentFrameOperation())
                if (photoFrameVM.getCurrentFrameOperation().localId != initialFrameId) {
                    // Only a change of frame id marks the template as DIY. Edits to rotation,
                    // scale or alpha alone leave the flag unchanged.
                    LocalDataUtils.setDiyTemplate(true)
                }
            },
            onCancel = {
                photoFrameVM.applyFrameOperation(originalFrameOperation)
                activity.vBinding.imgPhotoFrame.apply {
                    // These are the view values read when the dialog opened. The frame is then
                    // reloaded and the dialog's selection is reset to the starting id.
                    rotation = initialRotation
                    scaleX = initialScale
                    scaleY = initialScale
                    alpha = initialAlpha
                }
                applyPhotoFrame()
                dialog.setSelectedFrame(initialFrameId)
            },
            initialRotation = activity.vBinding.imgPhotoFrame.rotation,
            initialScale = initialScaleSliderValue,
            initialAlpha = (100f - activity.vBinding.imgPhotoFrame.alpha * 100f).toInt()
        )
        // The state listener is attached before show(), so it is in place when the dialog appears.
        activity.setupDialogStateListener(dialog)
        dialog.show()
    }

    fun release() {
        // Passes -1L to the same setter that onFrameSelected uses for a chosen frame.
        photoFrameVM.setCurrentFilter(-1L)
    }
}
