/*
 * Builds a hint dialog with a title, optional detail text and a left and a right button,
 * configured through chained setters before show. The setters only store values in config and
 * mOnActionListener, and initView later copies the non-blank texts, the hide flag and the color
 * into the binding and wires both buttons. Each companion handler dismisses the dialog and then
 * calls the matching listener method.
 */
package com.lorreto.modulecommon.ui.dialog

import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager

import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.databinding.DialogCommonOptionHintBinding
import com.lorreto.modulecommon.ui.extension.gone
import com.lorreto.modulecommon.ui.extension.visible

/**
 * 通用 Hint 提示弹窗
 */
class CommonOptionHintDialog(
    // null only when the FragmentManager rebuilds it, which BaseBindingDialog closes
    private val fragmentManager: FragmentManager? = null
) : BaseBindingDialog<DialogCommonOptionHintBinding>() {

    /**
     * Holds the values from the chained setters until initView reads them; a blank string means
     * the layout's own text is kept.
     */
    class Config {
        var hintTitle: String = ""
        var hintContent: String = ""
        var focusAndShowInput: Boolean = false
        var leftText: String = ""
        var rightText: String = ""
        var rightIconTextColor: Int? = null
        var isHideLeftIcon: Boolean = false
    }

    private val config = Config()


    fun setTitle(hintTitle: String): CommonOptionHintDialog {
        config.hintTitle = hintTitle
        return this
    }

    fun setContent(hintContent: String): CommonOptionHintDialog {
        config.hintContent = hintContent
        return this
    }

    fun setLeftIconText(leftText: String): CommonOptionHintDialog {
        config.leftText = leftText
        return this
    }


    fun setHideLeftIcon(isHide: Boolean): CommonOptionHintDialog {
        config.isHideLeftIcon = isHide
        return this
    }

    fun setRightIconText(rightText: String): CommonOptionHintDialog {
        config.rightText = rightText
        return this
    }

    fun setRightIconTextColor(color: Int): CommonOptionHintDialog {
        config.rightIconTextColor = color
        return this
    }

    fun setActionListener(mOnActionListener: OnActionListener): CommonOptionHintDialog {
        this.mOnActionListener = mOnActionListener
        return this
    }

    /**
     * onLeftIcon has an empty default body, so an implementation only has to provide onRightIcon.
     */
    interface OnActionListener {
        fun onLeftIcon() {}
        fun onRightIcon()
    }

    private var mOnActionListener: OnActionListener? = null

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogCommonOptionHintBinding {
        return DialogCommonOptionHintBinding.inflate(inflater, container, false)
    }

    fun show(): CommonOptionHintDialog {
        // Requires a dialog built with a FragmentManager: when it is null, !! throws
        // NullPointerException. The tag is fixed, so every show registers under the same tag.
        show(fragmentManager!!, "CommonOptionHintDialog")
        return this
    }

    override fun initView(binding: DialogCommonOptionHintBinding) {
        // The width is the size309 dimension in pixels, truncated by toInt, so 927.5 becomes 927.
        dialogConfig.width = resources.getDimension(R.dimen.size309).toInt()
        if (!config.hintTitle.isBlank()) {
            binding.tvTitle.text = config.hintTitle
        }

        // The detail text is made visible only when content is non-blank; otherwise it keeps the
        // visibility from the layout.
        if (!config.hintContent.isBlank()) {
            binding.tvDetailTip.visible()
            binding.tvDetailTip.text = config.hintContent
        }

        if (!config.leftText.isBlank()) {
            binding.tvLeftIcon.text = config.leftText
        }

        // Hiding runs after the text step, so a hidden left button ignores any text set for it.
        if(config.isHideLeftIcon){
            binding.tvLeftIcon.gone()
        }

        if (!config.rightText.isBlank()) {
            binding.tvRightIcon.text = config.rightText
        }
        // Any color set is applied; the default null keeps the layout's text color.
        config.rightIconTextColor?.let { binding.tvRightIcon.setTextColor(it) }
        

        binding.apply {

            // Both buttons get a listener built with this dialog and an index, 0 for the left
            // button and 1 for the right.
            tvLeftIcon.setOnClickListener(CommonOptionHintClickListener(this@CommonOptionHintDialog, 0))
            tvRightIcon.setOnClickListener(CommonOptionHintClickListener(this@CommonOptionHintDialog, 1))
        }
    }

    companion object {
        @JvmStatic
        fun onLeftIconClick(dialog: CommonOptionHintDialog, view: View) {
            // dialog is null before the dialog is created; the safe call then skips dismiss, but
            // the listener is still called.
            dialog.dialog?.dismiss()
            dialog.mOnActionListener?.onLeftIcon()
        }

        @JvmStatic
        fun onRightIconClick(dialog: CommonOptionHintDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.mOnActionListener?.onRightIcon()
        }
    }



}
