/*
 * A bottom dialog that lets the user pick a sticker from a horizontal list and set an opacity
 * value on a seek bar. It forwards each pick and each user drag of the seek bar to the constructor
 * callbacks, and each button calls its callback, if it has one, and then dismisses the dialog.
 * initViews wires the list, the seek bar and the buttons. When no stickers were passed in, it
 * shows the view model's cached stickers and asks the view model to load server stickers,
 * resubmitting the list when that load reports success. The click handler reads the mutable
 * stickers field at click time, so it indexes the list that was last submitted.
 */
package com.lorreto.instantcamera.ui.beautify.sticker

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.databinding.DialogStickerSelectBinding
import com.lorreto.modulecommon.model.core.Sticker
import com.lorreto.modulecommon.ui.toast.DxUIToast

/**
 * 底部贴纸选择Dialog
 * @param context 上下文
 * @param stickers 贴纸列表（为空时加载服务器贴纸）
 * @param initialAlpha 初始透明度
 * @param onStickerSelected 贴纸选中回调
 * @param onAlphaChanged 透明度改变回调
 * @param onConfirm 确认回调
 * @param onCancel 取消回调
 * @param isFromBeautifyPage 是否来自美化页面（默认true）。如果为false，显示快门/隐藏按钮；如果为true，显示取消/确定按钮
 * @param onShutterClick 快门点击回调（仅在remoteView中使用）
 */
class DialogStickerSelect(
    context: Context,
    private val stickerVM: StickerViewModel,
    private var stickers: List<Sticker>,
    private val initialAlpha: Float = 80f,
    private val onStickerSelected: (Sticker) -> Unit,
    private val onAlphaChanged: (Int) -> Unit = {},
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private var isFromBeautifyPage: Boolean = true,
    private val onShutterClick: () -> Unit = {},
) : BaseBottomDialog<DialogStickerSelectBinding>(context, false, false) {

    private val adapter = StickerAdapter().apply {
        setOnItemClickListener { _, _, position ->
            val selected = stickers.getOrNull(position)
            if (selected != null) {
                // 使用时间戳确保每次添加的 localId 都是唯一的
                val uniqueSticker = selected.copy(
                    localId = selected.localId + "_" + System.currentTimeMillis()
                )
                onStickerSelected(uniqueSticker)
            }
        }
    }

    // Opacity is scaled by 100 and inverted, e.g. opacity 0.25 gives 100 - 25 = 75; opacity 0
    // gives 100, which the private overload then clamps to the seek bar max.
    fun updateAlphaProgress(sticker: Sticker){
        val alphaProgress = (100f - sticker.stickerPosition.opacity * 100f).toInt()
        updateAlphaProgress(alphaProgress)
    }

    // Clamps to 0..max, which is 90 once setupSeekBar has run, so the label always shows the
    // clamped value rather than the raw input.
    private fun updateAlphaProgress(progress: Int){
        val clampedProgress = progress.coerceIn(0, binding.alphaSeekBar.max)
        binding.alphaSeekBar.progress = clampedProgress
        binding.tvAlpha.text = "${clampedProgress}%"
    }

    // cancelBt and sureBt belong to the dgView bar, and imgShutter and hideBt to the remoteView
    // bar; hideBt dismisses without calling any callback.
    private fun setupButtons(){
        binding.dgView.cancelBt.setOnClickListener {
            onCancel.invoke()
            dismiss()
        }
        binding.dgView.sureBt.setOnClickListener {
            onConfirm.invoke()
            dismiss()
        }
        binding.remoteView.imgShutter.setOnClickListener {
            onShutterClick.invoke()
            dismiss()
        }
        binding.remoteView.hideBt.setOnClickListener {
            dismiss()
        }
    }

    private fun setupRecyclerView() {
        binding.stickerRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.stickerRecyclerView.adapter = adapter
        adapter.submitList(stickers)
    }

    private fun setupSeekBar() {
        // The cap of 90 bounds every progress value, so the default initialAlpha of 80 shows as
        // 80%.
        binding.alphaSeekBar.max = 90
        // 初始化 SeekBar 进度为透明度值
        updateAlphaProgress(initialAlpha.toInt())

        // The listener is attached after the initial progress is set, so the starting value never
        // reaches onAlphaChanged.
        binding.alphaSeekBar.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic updates, such as updateAlphaProgress(sticker), are filtered out
                // here, so they do not echo back through onAlphaChanged.
                if (fromUser) {
                    updateAlphaProgress(progress)
                    onAlphaChanged(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) {}
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {}
        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Outside the beautify page, the cancel/confirm bar is hidden and the shutter/hide bar is
        // shown instead.
        if (isFromBeautifyPage.not()) {
            binding.dgView.root.visibility = View.GONE
            binding.remoteView.root.visibility = View.VISIBLE
        }
        binding.dgView.bottomDialogTitle.text = context.getString(R.string.sticker)

        setupRecyclerView()
        setupSeekBar()
        setupButtons()

        // 加载服务器贴纸
        if (stickers.isEmpty()) {
            // Stickers the view model already holds are shown at once.
            if (stickerVM.availableStickers.isNotEmpty()) {
                stickers = stickerVM.availableStickers
                adapter.submitList(stickers)
            }
            // The success callback replaces the list only when syncFlag is true; an error message
            // is shown as a long toast and the current list is kept.
            stickerVM.loadServerStickers(
                false,
                { syncFlag: Boolean ->
                    if (syncFlag) {
                        stickers = stickerVM.availableStickers
                        adapter.submitList(stickers)
                    }
                },
                { error: String ->
                    DxUIToast.showLong(error)
                }
            )
        }
    }
}
