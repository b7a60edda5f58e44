/*
 * Shows a non-cancelable APK download dialog that switches between a downloading state, with
 * percent text, a progress bar and a cancel button, and a failed state with cancel and retry
 * buttons. onCreate inflates the layout and looks up the views, so setProgress and the switch
 * methods work only after the dialog has been created; before that the lateinit fields throw.
 * Cancel in either state dismisses the dialog and calls onCancelClick, while retry keeps it open,
 * resets it to the downloading state and calls onRetryClick.
 */
package com.lorreto.modulecommon.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorreto.modulecommon.R

class DxUIApkDownloadDialog(context: Context) : Dialog(context) {

    /** 取消点击回调 */
    var onCancelClick: (() -> Unit)? = null

    /** 重试（失败）点击回调 */
    var onRetryClick: (() -> Unit)? = null

    private lateinit var tvTitle: TextView
    private lateinit var tvProgress: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var btnCancel: TextView
    private lateinit var layoutFailedButtons: LinearLayout
    private lateinit var btnFailedCancel: TextView
    private lateinit var btnRetry: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dxui_dialog_apk_download)
        // Neither the back key nor a touch outside closes the dialog, so it closes through a
        // dismiss call such as the cancel handlers make.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.apply {
            // The transparent window background leaves only the layout's own drawing visible; the
            // window wraps its content and is centered.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.CENTER)
        }
        initViews()
    }

    private fun initViews() {
        tvTitle = findViewById(R.id.tvTitle)
        tvProgress = findViewById(R.id.tvProgress)
        progressBar = findViewById(R.id.progressBar)
        btnCancel = findViewById(R.id.btnCancel)
        layoutFailedButtons = findViewById(R.id.layoutFailedButtons)
        btnFailedCancel = findViewById(R.id.btnFailedCancel)
        btnRetry = findViewById(R.id.btnRetry)

        // Each button gets a listener built with this dialog and an index: 2 for cancel while
        // downloading, 1 for cancel after failure, 0 for retry.
        btnCancel.setOnClickListener(DxUIApkDownloadClickListener(this, 2))
        btnFailedCancel.setOnClickListener(DxUIApkDownloadClickListener(this, 1))
        btnRetry.setOnClickListener(DxUIApkDownloadClickListener(this, 0))
    }

    companion object {
        @JvmStatic
        fun onCancelButtonClick(dialog: DxUIApkDownloadDialog, view: View) {
            dialog.dismiss()
            dialog.onCancelClick?.invoke()
        }

        @JvmStatic
        fun onFailedCancelClick(dialog: DxUIApkDownloadDialog, view: View) {
            dialog.dismiss()
            dialog.onCancelClick?.invoke()
        }

        @JvmStatic
        fun onRetryButtonClick(dialog: DxUIApkDownloadDialog, view: View) {
            // The state is reset before the callback, so progress reported from the callback
            // starts from a bar at 0.
            dialog.switchToDownloading()
            dialog.onRetryClick?.invoke()
        }
    }

    /** 更新下载进度 */
    fun setProgress(percent: Int) {
        // The value is not clamped here: 45 shows 45%, and 150 shows 150% while the ProgressBar
        // limits its own progress to its max.
        tvProgress.text = "$percent%"
        progressBar.progress = percent
    }

    /** 切换到"下载中"状态 */
    fun switchToDownloading() {
        tvTitle.setText(R.string.apk_download_title)
        tvProgress.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        btnCancel.visibility = View.VISIBLE
        layoutFailedButtons.visibility = View.GONE
        setProgress(0)
    }

    /** 切换到"下载失败"状态 */
    fun switchToFailed() {
        // The last progress value stays in the hidden bar until switchToDownloading resets it to
        // 0.
        tvTitle.setText(R.string.apk_download_failed)
        tvProgress.visibility = View.GONE
        progressBar.visibility = View.GONE
        btnCancel.visibility = View.GONE
        layoutFailedButtons.visibility = View.VISIBLE
    }
}
