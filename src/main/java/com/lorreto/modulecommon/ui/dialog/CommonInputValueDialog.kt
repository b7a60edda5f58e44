/*
 * A single-input dialog built on BaseBindingDialog. The setters store values in fields, show()
 * adds the dialog through the manager passed to the constructor, and initView copies those fields
 * into the inflated views. Confirm passes the typed text to the listener through onButtonClicked
 * and then dismisses; cancel only dismisses. Setters called after the view is built do not change
 * it.
 */
package com.lorreto.modulecommon.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.databinding.DialogCommonInputValueBinding

/**
 * 通用输入弹窗: a title, an input prefilled with the current value, cancel and confirm; confirm
 * hands the typed text to the listener and closes.
 */
class CommonInputValueDialog(
    // null only when the FragmentManager rebuilds it, which BaseBindingDialog closes
    private val fragmentManager: FragmentManager? = null
) : BaseBindingDialog<DialogCommonInputValueBinding>() {

    interface OnActionListener {
        fun onConfirm(inputName: String)
    }

    private var title = ""
    private var focusAndShowInput = false
    private var defaultInput = ""
    private var actionListener: OnActionListener? = null

    fun setTitle(title: String): CommonInputValueDialog = apply { this.title = title }

    fun setFocusAndShowInput(focus: Boolean): CommonInputValueDialog = apply { focusAndShowInput = focus }

    fun setDefaultInputString(input: String): CommonInputValueDialog = apply { defaultInput = input }

    fun setActionListener(listener: OnActionListener): CommonInputValueDialog = apply { actionListener = listener }

    fun show(): CommonInputValueDialog {
        // The !! throws NullPointerException when no manager was passed to the constructor.
        show(fragmentManager!!, "CommonInputValueDialog")
        return this
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): DialogCommonInputValueBinding =
        DialogCommonInputValueBinding.inflate(inflater, container, false)

    override fun initView(binding: DialogCommonInputValueBinding) {
        // Set here, before onStart, so that onStart passes this width to window.setLayout.
        dialogConfig.width = resources.getDimension(R.dimen.size309).toInt()
        // A blank title keeps the title text from the layout.
        if (title.isNotBlank()) binding.tvTitle.text = title
        binding.etInput.setText(defaultInput)
        // Puts the cursor after the prefilled text.
        binding.etInput.setSelection(binding.etInput.length())
        if (focusAndShowInput) {
            binding.etInput.requestFocus()
            // DialogFragment builds its dialog before inflating the view, so the window normally
            // exists here and the keyboard is asked to show when the dialog appears.
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvConfirm.setOnClickListener { onButtonClicked(this, binding, it) }
    }

    companion object {
        @JvmStatic
        fun onButtonClicked(dialog: CommonInputValueDialog, binding: DialogCommonInputValueBinding, view: View) {
            // An empty field sends an empty string; without a listener the text is dropped, and
            // the dialog still closes.
            dialog.actionListener?.onConfirm(binding.etInput.text.toString())
            dialog.dismiss()
        }
    }
}
