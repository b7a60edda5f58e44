/*
 * Shows a full-width, bottom-aligned tutorial dialog built through view binding, in which both
 * buttons lead to the single onSure callback. Each listener carries this dialog and an index. Both
 * companion handlers dismiss first and only then call onSure, so the callback runs after the
 * dialog has closed. This is the reverse of the order used by DxUIPrepareConnectDialog and
 * DxUITapToTapDialog.
 */
package com.lorreto.modulecommon.ui.dialog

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
import com.lorreto.modulecommon.databinding.DialogTemplateDescribeBinding

/**
 * @FileName: DxUITemplateDescribeDialog
 * @Description: 帮助-人像、头像识别教程说明
 */
class DxUITemplateDescribeDialog(
    context: Context,
    private val onSure: () -> Unit,
) : Dialog(context) {

    /**
     * Public, but assigned only in onCreate; reading it earlier throws.
     */
    lateinit var binding : DialogTemplateDescribeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setContentView, because window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE) // 隐藏标题栏
        binding = DialogTemplateDescribeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.let {
            // 设置“我知道了”按钮点击事件，触发 onSure 回调
            it.btnISee.setOnClickListener(DxUITemplateDescribeClickListener(this, 1))
            // 设置关闭按钮点击事件，同样触发 onSure 回调
            it.closeBt.setOnClickListener(DxUITemplateDescribeClickListener(this, 0))
        }

        // 设置透明背景
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full screen width, with the height fitted to the layout.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }


    companion object {
        @JvmStatic
        fun onISeeClicked(dialog: DxUITemplateDescribeDialog, view: View) {
            dialog.dismiss() // 点击后自动隐藏弹窗
            dialog.onSure()
        }

        @JvmStatic
        fun onCloseClicked(dialog: DxUITemplateDescribeDialog, view: View) {
            dialog.dismiss() // 点击关闭后自动隐藏弹窗
            dialog.onSure()
        }
    }

    override fun show() {
        super.show()
        // 固定在屏幕底部
        window?.let {
            val display = it.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)

            val params = it.attributes
            // Set after super.show and written back through the attributes setter so the window
            // that is already showing moves to the bottom edge.
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }
}
