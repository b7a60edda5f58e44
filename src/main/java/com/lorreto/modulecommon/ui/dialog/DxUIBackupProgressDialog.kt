/*
 * Shows a centered, non-cancellable backup progress dialog with a count, a bar and a Cancel
 * button. The companion show() registers a cancel listener and the Cancel callback, shows the
 * dialog so onCreate binds the views, then sets the starting progress. Later calls to setProgress
 * update the count and the bar. Back presses and outside taps are disabled, so the Cancel button
 * is how the user leaves, and it dismisses before invoking the callback.
 */
package com.lorreto.modulecommon.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.R

/**
 * 备份进度对话框
 * 显示当前备份进度，底部有Cancel按钮
 */
class DxUIBackupProgressDialog(context: Context) : Dialog(context) {

    private lateinit var tvProgress: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var btnCancel: TextView

    /**
     * 取消按钮点击回调
     */
    var onCancelClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dxui_dialog_backup_progress)
        // Disables back-press and outside-tap cancelling, so the cancel listener set in show()
        // fires only when cancel() is called from code.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(android.view.Gravity.CENTER)

        initViews()
    }

    private fun initViews() {
        tvProgress = findViewById(R.id.tvProgress)
        progressBar = findViewById(R.id.progressBar)
        btnCancel = findViewById(R.id.btnCancel)

        btnCancel.setOnClickListener {
            dismiss()
            onCancelClick?.invoke()
        }
    }

    /**
     * 设置备份进度
     * @param currentOld 当前进度
     * @param total 总数
     */
    fun setProgress(currentOld: Int, total: Int) {
        // Each update is logged. The bar clamps progress to max, e.g. current 12 with total 10
        // shows a full bar while the text still shows 12.
        val current = currentOld
        LogUtils.d("当前进度----$current")
        tvProgress.text = context.getString(R.string.backup_progress_format, current, total)
        progressBar.max = total
        progressBar.progress = current
    }

    companion object {
        /**
         * 显示备份进度对话框
         */
        fun show(
            context: Context,
            current: Int,
            total: Int,
            onCancelClick: (() -> Unit)? = null
        ): DxUIBackupProgressDialog {
            return DxUIBackupProgressDialog(context).apply {
                setOnCancelListener {
                    onCancelClick?.invoke()
                }
                this.onCancelClick = onCancelClick
                // show() comes before setProgress because the views are only bound in onCreate
                // during the first show.
                show()
                setProgress(current, total)
            }
        }
    }
}
