/*
 * Shows a centered, fixed-width notice that back press and outside touches cannot dismiss. Two
 * highlighted phrases in its text open the user agreement or the privacy policy in a web activity,
 * and the page chosen depends on whether the app reports Chinese as its language. The cancel and
 * confirm buttons get UserNoticeClickListener instances tagged 1 and 0. The companion handlers
 * notify the optional ClickListener and then dismiss, so callers attach the listener through
 * setOnActionListener before calling show.
 */
package com.lorreto.instantcamera.dialog

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.databinding.DialogNoticeBinding
import com.lorreto.instantcamera.ktx.onChangeTagContentHighlight
import com.lorreto.instantcamera.ui.mine.WebManagerActivity
import com.lorreto.modulecommon.ui.dialog.BaseBindingDialog

/**
 * 用户协议和隐私政策弹窗
 */
class UserNoticeDialog : BaseBindingDialog<DialogNoticeBinding>() {
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogNoticeBinding {
        return DialogNoticeBinding.inflate(inflater, container, false)
    }
    override fun initView(binding: DialogNoticeBinding) {
        // With both flags off, closing the dialog is left to its buttons.
        dialogConfig.cancelable = false
        dialogConfig.cancelOnTouchOutside = false
        dialogConfig.width = resources.getDimension(R.dimen.size280).toInt()
        dialogConfig.gravity = Gravity.CENTER
        // The click lambda compares the clicked text with these same strings, so the exact values
        // read here decide which branch runs.
        val content = getString(R.string.app_word20,getString(R.string.app_name))
        val userAgreement = getString(R.string.app_word23)
        val privacyPolicy = getString(R.string.app_word24)
        val ss = arrayOf(userAgreement,privacyPolicy)

        // Clicked text that matches neither phrase does nothing.
        binding.tvHint.onChangeTagContentHighlight(content,ss,R.color.colorMarkDocument) { clickContent ->
            if(clickContent==userAgreement){
                val intent = Intent(requireContext(), WebManagerActivity::class.java)
                // Only the language check changes the URL; the title passed along is the localized
                // phrase itself.
                if (MineApp.instance().isChineseLanguage()) {
                    intent.putExtra("url", "https://www.vendor.example/cam-h5/agreement/agreement-zh.html")
                } else {
                    intent.putExtra("url", "https://www.vendor.example/cam-h5/agreement/agreement-en.html")
                }
                intent.putExtra("title_name", userAgreement)
                startActivity(intent)
            }else if(clickContent==privacyPolicy){
                val intent = Intent(requireContext(), WebManagerActivity::class.java)
                if (MineApp.instance().isChineseLanguage()) {
                    intent.putExtra("url", "https://www.vendor.example/cam-h5/agreement/privacypolicy-zh.html")
                } else {
                    intent.putExtra("url", "https://www.vendor.example/cam-h5/agreement/privacypolicy-en.html")
                }
                intent.putExtra("title_name", privacyPolicy)
                startActivity(intent)
            }
        }

        binding.tvCancel.setOnClickListener(UserNoticeClickListener(this, 1))
        binding.tvConfirm.setOnClickListener(UserNoticeClickListener(this, 0))
    }

    companion object {
        @JvmStatic
        fun onAgreeClick(dialog: UserNoticeDialog, view: View) {
            // The listener may be null, in which case the dialog is only dismissed.
            dialog.clickListener?.confirm()
            dialog.dismiss()
        }

        @JvmStatic
        fun onDisagreeClick(dialog: UserNoticeDialog, view: View) {
            dialog.clickListener?.cancel()
            dialog.dismiss()
        }
    }

    interface ClickListener {
        fun confirm()
        fun cancel()
    }

    /**
     * Each call to setOnActionListener replaces the listener set by any earlier call.
     */
    private var clickListener: ClickListener? = null

    /**
     * Returns the dialog itself so that setting the listener and calling show can be chained.
     */
    fun setOnActionListener(clickListener: ClickListener): UserNoticeDialog {
        this.clickListener=clickListener
        return this
    }

    fun show(fragmentManager: FragmentManager) {
        // The tag is fixed, so every instance is added to the manager under the same name.
        super.show(fragmentManager, "UserNoticeDialog")
    }
}
