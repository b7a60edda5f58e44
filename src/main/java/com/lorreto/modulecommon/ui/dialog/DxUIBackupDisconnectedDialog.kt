/*
 * Shows a centered dialog telling the user a backup has lost its connection, with the backup
 * progress as text and as a bar, plus cancel and reconnect buttons. Views are looked up in
 * onCreate, so the companion show() creates the dialog, shows it, and only then calls setProgress.
 * The buttons are wired with DxUIBackupDisconnectedClickListener codes 0 and 1. The companion's
 * static handlers dismiss the dialog before running the optional callbacks.
 */
package com.lorreto.modulecommon.ui.dialog

import android.view.View
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.lorreto.modulecommon.R

/**
 * 备份断开连接提示对话框
 * 显示当前备份进度，提供取消和重新连接功能
 */
class DxUIBackupDisconnectedDialog(context: Context) : Dialog(context) {

    /**
     * These lateinit views are assigned only in initViews, so touching them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvProgress: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var btnCancel: TextView
    private lateinit var btnConnect: TextView

    /**
     * 取消按钮点击回调
     */
    var onCancelClick: (() -> Unit)? = null

    /**
     * 重新连接按钮点击回调
     */
    var onConnectClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dxui_dialog_backup_disconnected)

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
        btnConnect = findViewById(R.id.btnConnect)

        btnCancel.setOnClickListener(DxUIBackupDisconnectedClickListener(this, 0))

        btnConnect.setOnClickListener(DxUIBackupDisconnectedClickListener(this, 1))
    }

    /**
     * 设置备份进度
     * @param current 当前进度
     * @param total 总数
     */
    fun setProgress(current: Int, total: Int) {
        // The text and the bar use the same values, e.g. current 3 and total 10 give a bar with
        // max 10 and progress 3.
        tvProgress.text = context.getString(R.string.backup_progress_format, current, total)
        progressBar.max = total
        progressBar.progress = current
    }

    companion object {
        @JvmStatic
        fun handleCancelClick(dialog: DxUIBackupDisconnectedDialog, view: View) {
            // The dialog is dismissed before the callback runs; with a null callback the button
            // just closes the dialog.
            dialog.dismiss()
            dialog.onCancelClick?.invoke()
        }

        @JvmStatic
        fun handleConnectClick(dialog: DxUIBackupDisconnectedDialog, view: View) {
            dialog.dismiss()
            dialog.onConnectClick?.invoke()
        }

        /**
         * 显示备份断开连接提示对话框
         */
        fun show(
            context: Context,
            current: Int,
            total: Int,
            onCancelClick: (() -> Unit)? = null,
            onConnectClick: (() -> Unit)? = null
        ): DxUIBackupDisconnectedDialog {
            return DxUIBackupDisconnectedDialog(context).apply {
                this.onCancelClick = onCancelClick
                this.onConnectClick = onConnectClick
                // show() must come before setProgress because onCreate, which looks up the views,
                // runs during the first show; the reverse order would touch uninitialized views.
                show()
                setProgress(current, total)
            }
        }
    }
}
