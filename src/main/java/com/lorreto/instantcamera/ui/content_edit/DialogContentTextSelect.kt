/*
 * Edits the style of a text bubble in a bottom dialog. Every control writes into editingBubble,
 * which starts as currentBubble.copy(), and then passes that same object to onStyleChanged so the
 * caller can show each change at once. The controls are the style and alignment toggles, the size
 * field, the alpha slider and the two public setters. initViews attaches all listeners first and
 * then paints the toggle highlights from the bubble. Cancel and confirm only run their callbacks
 * and dismiss, so whatever is kept or reverted is up to the caller. dismiss detaches the size
 * watcher before running onDismissAction.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseBottomDialog
import com.lorreto.instantcamera.databinding.DialogContentTextSelectBinding
import com.lorreto.modulecommon.model.core.TextBubble
import com.lorreto.modulecommon.utils.ColorUtils

//文字选择对话框
class DialogContentTextSelect(
    context: Context,
    private val currentBubble: TextBubble,
    private val fontAdapter: FontListAdapter,
    private val onStyleChanged: (TextBubble) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private val onDismissAction: () -> Unit,
) : BaseBottomDialog<DialogContentTextSelectBinding>(context, false, false) {

    /**
     * The colors are resolved lazily on first use, which comes during initViews through showPage
     * and updateButtonState.
     */
    private val colorFont1 by lazy { ContextCompat.getColor(context, R.color.colorFont1) }
    private val colorFont3 by lazy { ContextCompat.getColor(context, R.color.colorFont3) }
    private val primaryColor by lazy { ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary) }

    /**
     * The object is mutated in place rather than replaced, so onStyleChanged receives the same
     * instance on every call.
     */
    var editingBubble: TextBubble = currentBubble.copy()
        private set

    /**
     * The watcher is kept in a field so it can be detached around the programmatic setText in the
     * over-50 branch, and again in dismiss.
     */
    private var fontSizeTextWatcher: TextWatcher? = null

    /**
     * Every edit path mutates editingBubble first and then calls this.
     */
    private fun notifyStyleChanged() {
        onStyleChanged(editingBubble)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // No dimming (the call asked for isDimEnabled = false): the text stays visible under the dialog.
        window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        binding.dgView.bottomDialogTitle.text = context.getString(R.string.word)

        setupTabs()
        setupStyleButtons()
        setupFontSizeInput()
        setupAlphaSeekBar()
        setupFontPage()
        setupBottomButtons()

        // The setup calls only attach listeners and do not paint the toggles, so this sets the
        // initial highlight from the bubble's flags and alignment.
        syncUIWithBubble()
    }

    @SuppressLint("SetTextI18n")
    private fun setupAlphaSeekBar() {
        val seekBarAlpha = binding.seekBarAlpha
        val tvAlpha = binding.tvAlpha
        // Alpha in the range 0 to 1 maps to a percentage by truncation, for example 0.75 becomes
        // 75 and 0.999 becomes 99.
        val initialProgress = (editingBubble.textAlpha * 100).toInt()
        seekBarAlpha.max = 100
        seekBarAlpha.progress = initialProgress
        tvAlpha.text = "$initialProgress%"
        seekBarAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags write back; changes to progress made in code are ignored.
                if (fromUser) {
                    tvAlpha.text = "$progress%"
                    // A progress of 40 stores 0.4f.
                    editingBubble.textAlpha = progress / 100f
                    notifyStyleChanged()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    private fun setupBottomButtons() {
        binding.dgView.cancelBt.setOnClickListener {
            onCancel()
            dismiss()
        }
        binding.dgView.sureBt.setOnClickListener {
            onConfirm()
            dismiss()
        }
    }

    private fun setupFontPage() {
        binding.recyclerFont.layoutManager = LinearLayoutManager(context)
        // Taps in the adapter are not wired here. A font reaches the bubble only through
        // updateFontPath.
        binding.recyclerFont.adapter = fontAdapter
    }

    private fun setupFontSizeInput() {
        // The field shows the size truncated, so 18.6 is shown as "18".
        binding.etFontSize.setText(editingBubble.textSize.toInt().toString())
        fontSizeTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val numStr = s?.toString()?.trim().orEmpty()
                // Text that is empty, not a number, or zero leaves the previous size unchanged.
                // This lets the user clear the field while typing.
                if (numStr.isEmpty()) return
                val newSize = numStr.toFloatOrNull()
                if (newSize == null || newSize == 0f) return
                when {
                    // Values below 12 set the model to 12 but leave the typed text alone. For
                    // example, typing "1" on the way to "16" applies 12 first and then 16.
                    newSize < 12f -> {
                        editingBubble.textSize = 12f
                        notifyStyleChanged()
                    }

                    newSize > 50f -> {
                        Toast.makeText(
                            context,
                            R.string.tip_font_size_range,
                            Toast.LENGTH_SHORT
                        ).show()
                        editingBubble.textSize = 50f
                        // The watcher is detached so that setText("50") does not re-enter
                        // afterTextChanged. The cursor then moves to the end of the field.
                        binding.etFontSize.removeTextChangedListener(fontSizeTextWatcher)
                        binding.etFontSize.setText("50")
                        binding.etFontSize.setSelection(binding.etFontSize.text?.length ?: 0)
                        binding.etFontSize.addTextChangedListener(fontSizeTextWatcher)
                        notifyStyleChanged()
                    }

                    else -> {
                        editingBubble.textSize = newSize
                        notifyStyleChanged()
                    }
                }
            }
        }
        binding.etFontSize.addTextChangedListener(fontSizeTextWatcher)
    }

    /** 对外：更新文字内容 */
    fun updateTextContent(newText: String) {
        // This setter does not refresh any control in the dialog. It only updates the model and
        // notifies the caller.
        editingBubble.textContent = newText
        notifyStyleChanged()
    }

    /** 对外：更新字体路径 */
    fun updateFontPath(fontPath: String?) {
        editingBubble.fontPath = fontPath
        notifyStyleChanged()
    }

    private fun setupStyleButtons() {
        // The style flags are the bits 1, 2, 4 and 8, and syncStyleButtonState tests the same
        // bits.
        binding.btnBold.setOnClickListener { toggleStyleFlag(1) }
        binding.btnItalic.setOnClickListener { toggleStyleFlag(2) }
        binding.btnUnderline.setOnClickListener { toggleStyleFlag(4) }
        binding.btnShadow.setOnClickListener { toggleStyleFlag(8) }
        // Alignment uses 0 for left, 1 for center and 2 for right, the same codes that
        // syncAlignButtonState compares against.
        binding.btnAlignLeft.setOnClickListener { setAlign(0) }
        binding.btnAlignCenter.setOnClickListener { setAlign(1) }
        binding.btnAlignRight.setOnClickListener { setAlign(2) }
    }

    private fun setupTabs() {
        binding.tabStyle.setOnClickListener { showPage(0) }
        binding.tabFont.setOnClickListener { showPage(1) }
        // 默认显示 style 页
        showPage(0)
    }

    /**
     * Index 0 shows the style container and index 1 shows the font list. Any other value hides
     * both pages and greys both tabs.
     */
    private fun showPage(index: Int) {
        binding.containerStyle.visibility = if (index == 0) View.VISIBLE else View.GONE
        binding.recyclerFont.visibility = if (index == 1) View.VISIBLE else View.GONE

        binding.tabStyle.setTextColor(if (index == 0) primaryColor else colorFont3)
        binding.tabFont.setTextColor(if (index == 1) primaryColor else colorFont3)
    }

    private fun toggleStyleFlag(flag: Int) {
        // The XOR flips only the given bit. For example, flags 5 (bold and underline) XOR 4 gives
        // 1, which is bold only.
        editingBubble.styleFlags = editingBubble.styleFlags xor flag
        syncStyleButtonState()
        notifyStyleChanged()
    }

    private fun setAlign(align: Int) {
        editingBubble.align = align
        syncAlignButtonState()
        notifyStyleChanged()
    }

    private fun syncUIWithBubble() {
        syncStyleButtonState()
        syncAlignButtonState()
    }

    private fun syncStyleButtonState() {
        updateButtonState(
            binding.btnBold,
            editingBubble.styleFlags and 1 != 0
        )
        updateButtonState(
            binding.btnItalic,
            editingBubble.styleFlags and 2 != 0
        )
        updateButtonState(
            binding.btnUnderline,
            editingBubble.styleFlags and 4 != 0
        )
        updateButtonState(
            binding.btnShadow,
            editingBubble.styleFlags and 8 != 0
        )
    }

    private fun syncAlignButtonState() {
        updateButtonState(binding.btnAlignLeft, editingBubble.align == 0)
        updateButtonState(
            binding.btnAlignCenter,
            editingBubble.align == 1
        )
        updateButtonState(binding.btnAlignRight, editingBubble.align == 2)
    }

    /**
     * A selected container gets the rounded primary background and primary-colored children. An
     * unselected one gets a transparent background and its tint cleared. Only a LinearLayout
     * container has its children recolored.
     */
    private fun updateButtonState(container: View, selected: Boolean) {
        // 背景
        if (selected) {
            container.setBackgroundResource(R.drawable.layout_all_coroner_background_pri)
        } else {
            container.setBackgroundColor(Color.TRANSPARENT)
        }

        // 遍历子视图
        if (container is LinearLayout) {
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)

                when (child) {
                    is TextView -> {
                        child.setTextColor(
                            when {
                                selected -> primaryColor
                                // Unselected text at or below 12sp is drawn in colorFont3, and
                                // larger text in colorFont1. With a scaledDensity of 3, the cutoff
                                // is 36px.
                                child.textSize <= 12 * context.resources.displayMetrics.scaledDensity -> colorFont3
                                else -> colorFont1
                            }
                        )
                    }

                    is ImageView -> child.imageTintList =
                        if (selected) ColorStateList.valueOf(primaryColor) else null
                }
            }
        }
    }

    /**
     * This runs on every dismiss path, cancel and confirm included, and onDismissAction runs after
     * onCancel or onConfirm.
     */
    override fun dismiss() {
        fontSizeTextWatcher?.let { binding.etFontSize.removeTextChangedListener(it) }
        onDismissAction()
        super.dismiss()
    }
}
