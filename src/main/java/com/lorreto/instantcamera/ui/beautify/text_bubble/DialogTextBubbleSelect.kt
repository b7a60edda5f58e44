/*
 * Builds all three pages once in initViews and switches between them only by visibility. Every
 * change goes straight to one of the caller's callbacks and nothing is kept here, so the dialog
 * holds no edit state of its own. The caller's onConfirm or onCancel runs just before the dialog
 * dismisses. Clicks are handled by static companion functions that take the dialog as their first
 * argument, and the cancel and confirm buttons get listeners built with the indexes 0 and 1.
 */
package com.lorreto.instantcamera.ui.beautify.text_bubble

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.databinding.DialogTextBubbleSelectBinding
import com.lorreto.instantcamera.databinding.ItemTextBubbleBinding
import com.lorreto.modulecommon.model.core.TextBubble

/**
 * Bottom dialog of the editor's text bubbles: tab "bubble" adds a bubble and sets its transparency, tab
 * "style" sets style flags (1 bold, 2 italic, 4 underline, 8 shadow), alignment (0/1/2), colour and text
 * transparency of the bubble being edited, tab "font" its font. Sliders show transparency 0..100.
 */
class DialogTextBubbleSelect(
    context: Context,
    private val bubbles: List<TextBubble>,
    private val positionOpacity: Int,
    private val alpha: Int,
    private val onBubbleSelected: (TextBubble) -> Unit,
    private val onAdjustPositionOpacity: (Int) -> Unit,
    private val onAdjustBubble: (styleFlag: Int, color: Int, align: Int) -> Unit,
    private val onAdjustBubbleAlpha: (Int) -> Unit,
    private val onFontSelected: (String) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
) : BaseBottomDialog<DialogTextBubbleSelectBinding>(context, false, false) {

    /**
     * The click handler looks the bubble up in the constructor list by position, not in the
     * adapter, so the two lists must stay in the same order; submitList(bubbles) in initViews
     * keeps them equal.
     */
    private val bubbleAdapter = BubbleAdapter().apply {
        setOnItemClickListener { adapter, view, position -> handleItemClick(this@DialogTextBubbleSelect, adapter, view, position) }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        binding.dgView.bottomDialogTitle.text = context.getString(R.string.word)
        binding.dgView.cancelBt.setOnClickListener(TextBubbleSelectClickListener(this, 0))
        binding.dgView.sureBt.setOnClickListener(TextBubbleSelectClickListener(this, 1))

        binding.recyclerBubble.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerBubble.adapter = bubbleAdapter
        bubbleAdapter.submitList(bubbles)

        binding.recyclerTextStyle.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Each tap sends one value and -1 in the other two places: ids below ALIGN_BASE go out as
        // the style flag, higher ids as an alignment. For example, "I" (id 2) sends (2, -1, -1)
        // and "≡" (id 101) sends (-1, -1, 1).
        binding.recyclerTextStyle.adapter = TextStyleAdapter { item ->
            if (item.id < ALIGN_BASE) onAdjustBubble(item.id, -1, -1) else onAdjustBubble(-1, -1, item.id - ALIGN_BASE)
        }.apply {
            // The style ids 1, 2, 4 and 8 are single bits. The alignments are offset by ALIGN_BASE
            // so that one id field can hold both kinds; for example, "⇥" is 102 and is sent as
            // alignment 2.
            submitList(listOf("B" to 1, "I" to 2, "U" to 4, "S" to 8, "⇤" to ALIGN_BASE, "≡" to ALIGN_BASE + 1, "⇥" to ALIGN_BASE + 2)
                .map { (label, id) -> TextStyleItem(id = id, label1 = label, label2 = "") })
        }
        binding.recyclerTextColor.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A colour tap sends only the colour, with -1 for style and alignment.
        binding.recyclerTextColor.adapter = TextColorAdapter { color -> onAdjustBubble(-1, color, -1) }
        binding.recyclerFont.layoutManager = LinearLayoutManager(context)
        binding.recyclerFont.adapter = FontAdapter(onFontSelected)

        // The bubble slider starts at positionOpacity and the text slider at alpha, and each
        // reports to its own callback.
        setupSlider(binding.seekBarBubbleAlpha, binding.tvBubbleAlpha, positionOpacity, onAdjustPositionOpacity)
        setupSlider(binding.seekBarTextAlpha, binding.tvTextAlpha, alpha, onAdjustBubbleAlpha)

        binding.tabBubble.setOnClickListener { showPage(0) }
        binding.tabStyle.setOnClickListener { showPage(1) }
        binding.tabFont.setOnClickListener { showPage(2) }
        showPage(0)
    }

    private fun setupSlider(seekBar: SeekBar, label: TextView, start: Int, onChange: (Int) -> Unit) {
        seekBar.max = 100
        // A start value outside 0..100 is clamped; for example, 150 shows as 100%. The clamped
        // value is not sent back, because the listener is attached only after the progress is set.
        seekBar.progress = start.coerceIn(0, 100)
        label.text = "${seekBar.progress}%"
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                label.text = "$progress%"
                // The label follows every change, but only changes made by the user reach the
                // callback.
                if (fromUser) onChange(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * At most one page is visible and one tab selected. An index outside 0..2 hides all three
     * pages and selects no tab.
     */
    private fun showPage(index: Int) {
        binding.containerBubble.visibility = if (index == 0) View.VISIBLE else View.GONE
        binding.containerStyle.visibility = if (index == 1) View.VISIBLE else View.GONE
        binding.containerFont.visibility = if (index == 2) View.VISIBLE else View.GONE
        listOf(binding.tabBubble, binding.tabStyle, binding.tabFont).forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    private class BubbleAdapter : BaseQuickAdapter<TextBubble, BubbleAdapter.VH>(emptyList()) {
        class VH(val binding: ItemTextBubbleBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
            VH(ItemTextBubbleBinding.inflate(LayoutInflater.from(context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int, item: TextBubble?) {
            Glide.with(holder.binding.ivBubbleBackground).load(item?.bubbleUrl).into(holder.binding.ivBubbleBackground)
        }
    }

    companion object {
        /**
         * Keeps the alignment ids (100..102) clear of the style bits 1..8.
         */
        private const val ALIGN_BASE = 100

        /** A bubble tapped: a copy with its own id is added, so one bubble can be placed twice. */
        @JvmStatic
        fun handleItemClick(dialog: DialogTextBubbleSelect, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // A position past the end of the list is ignored.
            val bubble = dialog.bubbles.getOrNull(position) ?: return
            // The copy's localId is the old one plus "_" and the current milliseconds (e.g. "b3"
            // becomes "b3_<millis>"), so each placement gets its own id.
            dialog.onBubbleSelected(bubble.copy(localId = bubble.localId + "_" + System.currentTimeMillis()))
        }

        @JvmStatic
        fun onCancelClick(dialog: DialogTextBubbleSelect, view: View) {
            // The callback runs before dismiss, so the caller handles the cancel while the dialog
            // is still shown.
            dialog.onCancel()
            dialog.dismiss()
        }

        @JvmStatic
        fun onConfirmClick(dialog: DialogTextBubbleSelect, view: View) {
            // Same order as cancel: the caller hears the confirm first, then the dialog closes.
            dialog.onConfirm()
            dialog.dismiss()
        }

        /** The dialog has no shutter (that is the camera's sticker dialog): it closes. */
        @JvmStatic
        fun onShutterClick(dialog: DialogTextBubbleSelect, view: View) = dialog.dismiss()

        /**
         * Hiding the dialog simply dismisses it, and no callback runs.
         */
        @JvmStatic
        fun onHideClick(dialog: DialogTextBubbleSelect, view: View) = dialog.dismiss()

        /**
         * Closing also dismisses without telling the caller, unlike cancel.
         */
        @JvmStatic
        fun onCloseClick(dialog: DialogTextBubbleSelect, view: View) = dialog.dismiss()
    }
}
