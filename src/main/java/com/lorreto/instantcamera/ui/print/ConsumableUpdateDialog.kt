/*
 * A fixed-size dialog that cannot be dismissed by back or outside taps and reports a consumable
 * update. Each state method calls show() first and then rewrites the title, progress bar and error
 * row, so the methods can be called in any order and reopen the dialog after dismissal. Preparing
 * and downloading hide the error row, and writing fills the bar to 100. The three error states
 * keep the last progress and reveal the cancel and retry buttons. Retry returns to preparing and
 * then calls the retry callback, while cancel calls its callback and dismisses.
 */
package com.lorreto.instantcamera.ui.print

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorreto.instantcamera.R

/**
 * 耗材升级弹窗。
 *
 * 显示下载、写入进度；读取、下载或写入失败时显示取消与重试按钮。
 */
class ConsumableUpdateDialog(
    private val dialogContext: Context
) : Dialog(dialogContext, R.style.dialog) {

    private val tvTitle: TextView
    private val tvSubtitle: TextView
    private val progressBar: ProgressBar
    private val tvProgress: TextView
    private val llErrorSection: LinearLayout
    private val btnCancel: TextView
    private val btnRetry: TextView

    /**
     * Optional callbacks; if unset, cancel just dismisses and retry just resets to preparing.
     */
    private var onCancelListener: (() -> Unit)? = null
    private var onRetryListener: (() -> Unit)? = null
    /**
     * Last clamped progress, shared across states so an error shows where progress stopped.
     */
    private var currentProgress: Int = 0

    init {
        // A null root means the layout's root params are ignored; the window size is set
        // explicitly below instead.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_consumable_update, null)
        setContentView(view)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        window?.apply {
            setLayout(
                context.resources.getDimensionPixelSize(R.dimen.size304),
                context.resources.getDimensionPixelSize(R.dimen.size147)
            )
            setGravity(Gravity.CENTER)
        }

        tvTitle = view.findViewById(R.id.tv_title)
        tvSubtitle = view.findViewById(R.id.tv_subtitle)
        progressBar = view.findViewById(R.id.progress_bar)
        tvProgress = view.findViewById(R.id.tv_progress)
        llErrorSection = view.findViewById(R.id.ll_error_section)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnRetry = view.findViewById(R.id.btn_retry)

        btnCancel.setOnClickListener {
            onCancelListener?.invoke()
            dismiss()
        }
        btnRetry.setOnClickListener {
            // Resets the view before the callback, so progress or an error reported synchronously
            // by the callback is not overwritten.
            showPreparing()
            onRetryListener?.invoke()
        }
    }

    private fun setProgress(progress: Int) {
        // Clamps to the bar's range: 120 becomes 100 and -5 becomes 0.
        currentProgress = progress.coerceIn(0, 100)
        progressBar.progress = currentProgress
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancelListener = listener
    }

    fun setOnRetryListener(listener: () -> Unit) {
        onRetryListener = listener
    }

    fun showPreparing() {
        show()
        tvTitle.text = dialogContext.getString(R.string.consumable_update_downloading)
        tvSubtitle.text = ""
        progressBar.isIndeterminate = false
        // Starts from 0, so a retry after a failure begins with an empty bar.
        setProgress(0)
        progressBar.visibility = android.view.View.VISIBLE
        tvProgress.visibility = android.view.View.GONE
        llErrorSection.visibility = android.view.View.GONE
    }

    fun showDownloading(progress: Int) {
        show()
        tvTitle.text = dialogContext.getString(R.string.consumable_update_downloading)
        tvSubtitle.text = ""
        progressBar.isIndeterminate = false
        setProgress(progress)
        llErrorSection.visibility = android.view.View.GONE
        progressBar.visibility = android.view.View.VISIBLE
        tvProgress.visibility = android.view.View.GONE
    }

    fun showDownloadError() {
        show()
        tvTitle.text = dialogContext.getString(R.string.consumable_update_download_failed)
        tvSubtitle.text = ""
        progressBar.isIndeterminate = false
        // currentProgress is already clamped. A download that failed at 42 keeps showing 42.
        progressBar.progress = currentProgress
        progressBar.visibility = android.view.View.VISIBLE
        tvProgress.visibility = android.view.View.GONE
        llErrorSection.visibility = android.view.View.VISIBLE
    }

    fun showReadError() {
        show()
        tvTitle.text = dialogContext.getString(R.string.consumable_update_read_failed)
        tvSubtitle.text = ""
        progressBar.isIndeterminate = false
        // A read failure likewise keeps the last reported progress.
        progressBar.progress = currentProgress
        progressBar.visibility = android.view.View.VISIBLE
        tvProgress.visibility = android.view.View.GONE
        llErrorSection.visibility = android.view.View.VISIBLE
    }

    fun showWriting() {
        show()
        tvTitle.text = dialogContext.getString(R.string.consumable_update_writing)
        tvSubtitle.text = ""
        progressBar.isIndeterminate = false
        // Sets 100, so a later write error shows a full bar.
        setProgress(100)
        tvProgress.visibility = android.view.View.GONE
        llErrorSection.visibility = android.view.View.GONE
        progressBar.visibility = android.view.View.VISIBLE
    }

    fun showWriteError() {
        show()
        tvTitle.text = dialogContext.getString(R.string.consumable_update_write_failed)
        tvSubtitle.text = ""
        progressBar.isIndeterminate = false
        // Keeps whatever progress the last state left, normally 100 after showWriting().
        progressBar.progress = currentProgress
        progressBar.visibility = android.view.View.VISIBLE
        tvProgress.visibility = android.view.View.GONE
        llErrorSection.visibility = android.view.View.VISIBLE
    }
}
