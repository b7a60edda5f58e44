/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a close button and a connect
 * button. Each button gets a listener built from this dialog and an index. The companion's
 * handlers call the matching callback supplied by the caller and then dismiss the dialog. As a
 * result, the callback runs while the dialog is still showing.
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
import android.widget.Button
import android.widget.ImageView
import com.lorreto.modulecommon.R

/**
 * @FileName: DxUIPrepareConnectDialog
 * @Description: 即拍-相机连接
 */
class DxUIPrepareConnectDialog(
    context: Context,
    // 接收两个参数：前者为关闭按钮点击事件，后者为连接按钮点击事件
    private val onCloseClick: () -> Unit,
    private val onConnectClick: () -> Unit
) : Dialog(context) {

    /**
     * Set in onCreate; touching them before the dialog is created throws.
     */
    private lateinit var closeBt: ImageView
    private lateinit var btnCameraConnect: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE) // 隐藏标题栏
        setContentView(R.layout.dialog_prepare_connect_camera)

        // 设置透明背景
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full screen width, with the height fitted to the layout.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        closeBt = findViewById(R.id.closeBt)
        btnCameraConnect = findViewById(R.id.btnCameraConnect)

        // 设置关闭按钮点击事件，触发接收的 onCloseClick 回调
        closeBt.setOnClickListener(DxUIPrepareConnectClickListener(this, 0))

        btnCameraConnect.setOnClickListener(DxUIPrepareConnectClickListener(this, 1))
    }

    companion object {
        @JvmStatic
        fun onCloseClicked(dialog: DxUIPrepareConnectDialog, view: View) {
            dialog.onCloseClick()
            dialog.dismiss() // 点击关闭后自动隐藏弹窗
        }

        @JvmStatic
        fun onConnectClicked(dialog: DxUIPrepareConnectDialog, view: View) {
            dialog.onConnectClick()
            dialog.dismiss() // 点击连接后关闭弹窗
        }
    }

    override fun show() {
        super.show()
        // 固定在屏幕底部
        window?.let {
            val display = it.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)

            // Gravity is set after super.show and written back through the attributes setter,
            // which moves the window that is already showing to the bottom edge.
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }
}
