/*
 * Shows the given image qualities as a two-column grid in a bottom dialog and lets the user try
 * them before committing. Tapping a tile moves the adapter's highlight to it and passes its id to
 * onTempPreview. Cancel and confirm each run their callback and then dismiss. Dismissing also
 * clears the host activity's qualityDialog reference.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.lorreto.instantcamera.base.BaseBottomMaskingDialog
import com.lorreto.instantcamera.data.ui_bean.ImageQuality
import com.lorreto.instantcamera.databinding.DialogPicSelectBinding

class DialogImageQualitySelect(
    context: Context,
    private val qualityList: List<ImageQuality>,
    private val previewPathMap: Map<String, String>,
    private val defaultSelectedId: String,
    private val onTempPreview: (id: String) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : BaseBottomMaskingDialog<DialogPicSelectBinding>(context, false, false) {

    /**
     * The adapter shares previewPathMap so each tile can show the preview image stored under its
     * quality id.
     */
    private val adapter = ImageQualitySelectAdapter(previewPathMap)

    override fun initViews(savedInstanceState: Bundle?) {
        setupRecyclerView()
        setupButtons()
    }

    private fun setupRecyclerView() {
        binding.filterRecyclerView.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@DialogImageQualitySelect.adapter
        }
        adapter.submitList(qualityList)
        // This runs after submitList, because setSelectedId can only find and redraw the default
        // tile once the items are present.
        adapter.setSelectedId(defaultSelectedId)
        // A tap only previews the choice. onConfirm receives no id, so the chosen id reaches the
        // caller only through the onTempPreview calls.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                adapter.setSelectedId(it.id)
                onTempPreview(it.id)
            }
        }
    }

    private fun setupButtons() {
        binding.cancelBt.setOnClickListener {
            onCancel()
            dismiss()
        }
        binding.sureBt.setOnClickListener {
            onConfirm()
            dismiss()
        }
    }

    /**
     * Every close path comes through here, including both buttons. The reference is cleared only
     * when the context is the PrintPreviewActivity itself.
     */
    override fun dismiss() {
        super.dismiss()
        (context as? PrintPreviewActivity)?.qualityDialog = null
    }
}
