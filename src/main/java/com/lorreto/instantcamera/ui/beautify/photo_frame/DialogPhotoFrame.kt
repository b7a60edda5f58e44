/*
 * A bottom-sheet dialog that lets the user pick a photo frame from a horizontal list and adjust
 * its rotation, scale and alpha with three seek bars, reporting each change through the
 * constructor callbacks. initViews seeds the bars and labels from the initial values, wires the
 * controls, list and buttons, and reloads frames from the view model when one or fewer were passed
 * in. Picking a frame stores it in Constant.currentFrame, resets all three adjustments to zero,
 * fires each change callback and then onFrameSelected. Cancel, confirm, shutter and hide each
 * dismiss the dialog.
 */
package com.lorreto.instantcamera.ui.beautify.photo_frame

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.databinding.DialogPhotoFrameBinding
import com.lorreto.instantcamera.ui.widget.RotateSeekBarNew
import com.lorreto.instantcamera.ui.widget.ScaleSeekBarNew
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.core.FrameOperation
import com.lorreto.modulecommon.ui.toast.DxUIToast

/**
 * frames is a var because a successful load replaces it, and the item-click handler indexes into
 * it, so it must stay in step with the list the adapter shows.
 */
class DialogPhotoFrame(
    context: Context,
    private val photoFrameVM: PhotoFrameViewModel,
    private var frames: List<FrameOperation>,
    private val onFrameSelected: (Long) -> Unit,
    private val onRotationChanged: (Float) -> Unit,
    private val onScaleChanged: (Float) -> Unit,
    private val onAlphaChanged: (Int) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private val initialRotation: Float = 0f,
    private val initialScale: Float = 0f,
    private val initialAlpha: Int = 0,
    private var isFromBeautifyPage: Boolean = true,
    private val onShutterClick: () -> Unit = {}
) : BaseBottomDialog<DialogPhotoFrameBinding>(context, false, false) {

    private val adapter = PhotoFrameAdapter()

    override fun initViews(savedInstanceState: Bundle?) {
        // Outside the beautify page, the bar with title, cancel and confirm is hidden and the bar
        // with shutter and hide buttons is shown instead.
        if (!isFromBeautifyPage) {
            binding.dgView.root.visibility = View.GONE
            binding.remoteView.root.visibility = View.VISIBLE
        }
        binding.dgView.bottomDialogTitle.text = context.getString(R.string.frame)

        // 设置初始值
        binding.rotationSeekBar.rotationDegrees = initialRotation
        binding.tvRotate.text = "${initialRotation.toInt()}°"
        binding.scaleSeekBar.setScaleValue(initialScale)
        // A positive scale gets a leading plus, a negative one already carries its minus, and zero
        // shows +0.0X; for example 1.5 gives +1.5X, -0.5 gives -0.5X, and 0.04 counts as positive
        // and gives +0.0X.
        binding.tvScale.text = if (initialScale > 0) "+${String.format("%.1f", initialScale)}X"
        else if (initialScale < 0) "${String.format("%.1f", initialScale)}X"
        else "+0.0X"
        binding.alphaSeekBar.progress = initialAlpha
        binding.tvAlpha.text = "$initialAlpha%"

        // The list is set up with the frames passed in before the asynchronous load below may
        // replace them.
        setupControls()
        setupRecyclerView()
        setupButtons()
        // A list of at most one entry is treated as not yet loaded. On success the view model's
        // frames replace both the local list and the adapter's, so click positions keep matching;
        // a failure message is shown as a long toast.
        if (frames.size <= 1) {
            photoFrameVM.loadFrames(false, { isLoaded ->
                if (isLoaded) {
                    frames = photoFrameVM.frames.value.orEmpty()
                    adapter.submitList(frames)
                }
            }, {
                DxUIToast.showLong(it)
            })
        }
    }

    private fun setupControls() {
        // 旋转控制
        binding.rotationSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags are forwarded; the item-click reset sets these bars directly and
                // calls the callbacks itself.
                if (fromUser) {
                    // The degrees come from the custom bar rather than from the raw integer
                    // progress.
                    val rotation = (seekBar as RotateSeekBarNew).rotationDegrees
                    onRotationChanged(rotation)
                    binding.tvRotate.text = "${rotation.toInt()}°"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // 缩放控制
        binding.scaleSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // The scale comes from the custom bar, which may be negative, not from
                    // progress.
                    val scale = (seekBar as ScaleSeekBarNew).scaleValue
                    val text = when {
                        scale > 0 -> "+${String.format("%.1f", scale)}X"
                        scale < 0 -> "${String.format("%.1f", scale)}X"
                        else -> "+0.0X"
                    }
                    binding.tvScale.text = text
                    onScaleChanged(scale)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // 透明度控制
        binding.alphaSeekBar.max = 90
        binding.alphaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    binding.tvAlpha.text = "$progress%"
                    onAlphaChanged(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.photoFrameRecyclerView

        recyclerView.layoutManager =
            LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)

        adapter.submitList(frames)

        // The position is looked up in the dialog's frames, not the adapter's items; a position
        // outside the list is ignored.
        adapter.setOnItemClickListener { _, _, position ->
            val frameOperation = frames.getOrNull(position)
            frameOperation?.let {
                Constant.currentFrame = frameOperation
                adapter.setSelectedFrameOperation(it.localId)
                // Switching frames resets every adjustment to zero, both on screen and through the
                // callbacks, before onFrameSelected, so the caller learns about the new frame
                // last.
                binding.rotationSeekBar.rotationDegrees = 0f
                binding.tvRotate.text = "0°"
                binding.scaleSeekBar.setScaleValue(0f)
                binding.tvScale.text = "+0.0X"
                binding.alphaSeekBar.progress = 0
                binding.tvAlpha.text = "0%"
                onRotationChanged(0f)
                onScaleChanged(0f)
                onAlphaChanged(0)
                onFrameSelected(it.localId)
            }
        }
        // Highlights the globally stored frame, or passes -1L when there is none, which matches no
        // item unless one has that localId. The next line then replaces this with the view model's
        // current frame.
        Constant.currentFrame?.let {
            adapter.setSelectedFrameOperation(it.localId)
        } ?: adapter.setSelectedFrameOperation(-1L)
        adapter.setSelectedFrameOperation(photoFrameVM.getCurrentFrameOperation().localId)
        recyclerView.adapter = adapter
    }

    private fun setupButtons() {
        // Each button runs its callback before dismissing; hide dismisses without any callback.
        binding.dgView.cancelBt.setOnClickListener {
            onCancel()
            dismiss()
        }

        binding.dgView.sureBt.setOnClickListener {
            onConfirm()
            dismiss()
        }

        binding.remoteView.imgShutter.setOnClickListener {
            onShutterClick()
            dismiss()
        }
        binding.remoteView.hideBt.setOnClickListener {
            dismiss()
        }
    }

    // Lets the owner change the highlighted frame from outside; null clears the highlight.
    fun setSelectedFrame(id: Long?) {
        adapter.setSelectedFrameOperation(id)
    }
}
