/*
 * Shows a full-width, bottom-aligned dialog built through view binding, with a close button, a
 * confirm button and a checkbox. Each button listener carries this dialog and an index. The
 * companion handlers call the matching caller callback and then dismiss. The checkbox writes to
 * local storage on every change, whichever button later closes the dialog.
 */
package com.lorreto.modulecommon.ui.dialog

import android.widget.CompoundButton
import android.view.View
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.lorreto.modulecommon.databinding.DialogCameraTapToTapBinding
import com.lorreto.modulecommon.utils.LocalDataUtils

/**
 * @FileName: DxUITapToTapDialog
 * @Description: 联动-添加点对点
 */
class DxUITapToTapDialog(
    context: Context,
    // 接收两个参数：前者为关闭按钮点击事件，后者为确认按钮点击事件
    private val onCloseClick: () -> Unit,
    private val onSure: () -> Unit,
) : Dialog(context) {

    /**
     * Public, but assigned only in onCreate; reading it before the dialog is created throws.
     */
    lateinit var binding : DialogCameraTapToTapBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setContentView, because window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE) // 隐藏标题栏
        binding = DialogCameraTapToTapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置透明背景
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        binding.checkbox.setOnCheckedChangeListener(DxUITapToTapCheckedListener())

        // 设置关闭按钮点击事件，触发接收的 onCloseClick 回调
        binding.closeBt.setOnClickListener(DxUITapToTapClickListener(this, 0))

        binding.btnSure.setOnClickListener(DxUITapToTapClickListener(this, 1))
    }

    companion object {
        @JvmStatic
        fun onTipCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            // Stores the opposite of the checkbox state: checking the box saves false, and
            // unchecking it saves true.
            LocalDataUtils.saveTapTipShow(!isChecked)
        }

        @JvmStatic
        fun onCloseClicked(dialog: DxUITapToTapDialog, view: View) {
            dialog.onCloseClick()
            dialog.dismiss() // 点击关闭后自动隐藏弹窗
        }

        @JvmStatic
        fun onSureClicked(dialog: DxUITapToTapDialog, view: View) {
            dialog.onSure()
            dialog.dismiss() // 点击确认后关闭弹窗
        }
    }

    override fun show() {
        super.show()
        // 固定在屏幕底部
        window?.let {
            val display = it.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)

            // Applied after super.show and written back through the attributes setter, so the
            // window that is already showing moves to the bottom edge.
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }
}
