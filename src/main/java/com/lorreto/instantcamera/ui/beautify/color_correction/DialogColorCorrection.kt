/*
 * Bottom-sheet dialog that lets the user pick one of seven color adjustments and set its value
 * with a slider, reading and writing values only through the caller's callbacks keyed by typeId.
 * initViews builds the type list and selects either the type remembered in
 * Constant.currentColorType or the first entry. It then wires both seek bars and the two buttons.
 * Each type shows either a normal or a bidirectional seek bar, and every user change is sent to
 * onAdjustmentChanged and then re-rendered through the activity. The dialog itself holds only the
 * currently selected type.
 */
package com.lorreto.instantcamera.ui.beautify.color_correction

import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.data.ui_bean.ColorCorrectType
import com.lorreto.instantcamera.databinding.DialogColorCorrectionBinding
import com.lorreto.instantcamera.ui.beautify.BeautifyActivity
import com.lorreto.instantcamera.ui.widget.BidirectionalSeekBar
import com.lorreto.instantcamera.utils.Constant

class DialogColorCorrection(
    private val activity: BeautifyActivity,
    private val valueProvider: (Long) -> Int,
    private val onAdjustmentChanged: (Long, Int) -> Unit,
    private val onReset: () -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : BaseBottomDialog<DialogColorCorrectionBinding>(activity, false, false) {

    private val colorCorrectTypeAdapter = ColorCorrectTypeAdapter()
    /**
     * Null until changeType first runs; every seek bar listener does nothing while it is null.
     */
    private var currentAdjustType: ColorCorrectType? = null
    private var lastRenderTime = 0L

    private fun initBeautyTypeRecyclerView() {
        val typeList = initColorTypes()
        binding.colorCorrectTypeRecyclerView.layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        colorCorrectTypeAdapter.submitList(typeList)

        // getOrNull skips out-of-range positions; storing the clicked type in
        // Constant.currentColorType lets the next dialog reopen on the same adjustment.
        colorCorrectTypeAdapter.setOnItemClickListener { adapter, _, position ->
            typeList.getOrNull(position)?.let {
                Constant.currentColorType = it
                colorCorrectTypeAdapter.setSelectedFilter(it.typeId)
            }

            adapter.items.getOrNull(position)?.let {
                changeType(it)
            }
        }
        // Restores the remembered type if there is one, otherwise highlights id 0 and selects the
        // first item; items[0] relies on submitList having been called with the non-empty list
        // above.
        if (Constant.currentColorType != null) {
            Constant.currentColorType?.let {
                colorCorrectTypeAdapter.setSelectedFilter(it.typeId)
                changeType(it)
            }
        } else {
            colorCorrectTypeAdapter.setSelectedFilter(0L)
            changeType(colorCorrectTypeAdapter.items[0])
        }

        binding.colorCorrectTypeRecyclerView.adapter = colorCorrectTypeAdapter
    }

    /**
     * Pulls the stored value for this type from valueProvider, shows it as text and shows only the
     * matching seek bar. Setting progress from code reports fromUser false, so the change
     * listeners do not write the value back. On the first call from initViews no listeners are
     * attached yet.
     */
    fun changeType(type: ColorCorrectType) {
        this.currentAdjustType = type
        val currentValue = valueProvider(type.typeId)

        binding.tvProgress.isVisible = true
        binding.tvProgress.text = "$currentValue"

        // For example, a normal-bar type with stored value 30 sets normalSeekBar.progress to 30
        // and hides the bidirectional bar.
        if (type.isNormalSeekBar) {
            binding.normalSeekBar.progress = currentValue
            binding.normalSeekBar.visibility = View.VISIBLE
            binding.bidirectionalSeekBar.visibility = View.GONE
        } else {
            binding.bidirectionalSeekBar.visibility = View.VISIBLE
            binding.bidirectionalSeekBar.setBidirectionalProgress(currentValue)
            binding.normalSeekBar.visibility = View.GONE
        }
    }

    /**
     * The typeIds 0 to 6 follow list order, so position n carries id n; these ids are the keys
     * passed to valueProvider and onAdjustmentChanged.
     */
    private fun initColorTypes(): MutableList<ColorCorrectType> {
        return mutableListOf(
            ColorCorrectType(
                activity.getString(R.string.brightness),
                R.drawable.ic_beauty_brightness, 0L
            ),
            ColorCorrectType(
                activity.getString(R.string.contrast),
                R.drawable.ic_beauty_contrast, 1L
            ),
            ColorCorrectType(
                activity.getString(R.string.saturation),
                R.drawable.ic_beauty_saturation, 2L
            ),
            ColorCorrectType(
                activity.getString(R.string.temperature),
                R.drawable.ic_beauty_temperature, 3L
            ),
            ColorCorrectType(
                activity.getString(R.string.exposure),
                R.drawable.ic_beauty_exposure, 4L
            ),
            ColorCorrectType(
                activity.getString(R.string.shadows),
                R.drawable.ic_beauty_shadows, 5L
            ),
            ColorCorrectType(
                activity.getString(R.string.highlights),
                R.drawable.ic_beauty_highlights, 6L
            )
        )
    }

    private fun setupSeekBar() {
        binding.bidirectionalSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // The value comes from getBidirectionalProgress rather than the raw progress argument,
            // so the callback and the label get the bar's own signed value.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val bidirectionalSeekBar = seekBar as BidirectionalSeekBar
                    val progress = bidirectionalSeekBar.getBidirectionalProgress()
                    currentAdjustType?.let {
                        onAdjustmentChanged(it.typeId, progress)
                        binding.tvProgress.text = progress.toString()
                        activity.filterManager.applyRealtimeCombinedFilter()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Repeats the update when the drag ends, so the final position is committed and
            // re-rendered.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val bidirectionalSeekBar = seekBar as BidirectionalSeekBar
                val progress = bidirectionalSeekBar.getBidirectionalProgress()
                currentAdjustType?.let {
                    onAdjustmentChanged(it.typeId, progress)
                    binding.tvProgress.text = progress.toString()
                    activity.filterManager.applyRealtimeCombinedFilter()
                }
            }
        })

        binding.normalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    currentAdjustType?.let {
                        // This listener checks isNormalSeekBar before writing, so the normal bar
                        // never changes a type that uses the bidirectional bar; the bidirectional
                        // listener makes no such check.
                        if (it.isNormalSeekBar) {
                            onAdjustmentChanged(it.typeId, progress)
                            binding.tvProgress.text = progress.toString()
                            activity.colorVM.processImageRealtime()
                        }
                    }

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                currentAdjustType?.let {
                    if (it.isNormalSeekBar) {
                        onAdjustmentChanged(it.typeId, seekBar.progress)
                        binding.tvProgress.text = seekBar.progress.toString()
                        activity.colorVM.processImageRealtime()
                    }
                }
            }
        })
    }

    private fun setupButtons() {
        // Cancel runs onReset before onCancel, so the caller restores values before handling the
        // cancel; confirm skips the reset.
        binding.dgView.cancelBt.setOnClickListener {
            onReset()
            onCancel()
            dismiss()
        }

        binding.dgView.sureBt.setOnClickListener {
            onConfirm()
            dismiss()
        }
    }

    /**
     * The type list is set up first, so currentAdjustType and the bar positions exist before the
     * seek bar listeners are attached.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        binding.dgView.bottomDialogTitle.text = activity.getString(R.string.color_correction)
        initBeautyTypeRecyclerView()
        setupSeekBar()
        setupButtons()
    }
}
