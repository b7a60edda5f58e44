/*
 * Keeps one process-wide loading dialog that callers on any thread can show, relabel or hide
 * through static calls, each of which does its work on the main looper. The companion holds the
 * current instance, the context it was shown for and a pending dismiss task. Showing cancels that
 * task and then either builds a new dialog or reuses the existing one with new text and a new
 * timeout. Hiding waits 300 ms, so a show that arrives within that window keeps the same dialog on
 * screen instead of closing and reopening it. Each instance also runs its own timeout, which hides
 * it and shows a toast but leaves the companion's reference in place.
 */
package com.lorreto.modulecommon.ui.dialog

import android.content.DialogInterface
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.wang.avi.AVLoadingIndicatorView

/**
 * 延时关闭的全局加载动画框
 */
class DxUILoadingDialog private constructor(
    context: Context,
    private val customText: String?,
    private var timeoutMillis: Long // 当前实例的超时时间
) : Dialog(context) {

    /**
     * Set in onCreate, so they can be used only after the dialog has been created by its first
     * show.
     */
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var tvLoading: TextView

    /**
     * Posts to the main looper, like the companion's handler, so the timeout runnable and
     * off-thread text updates run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var timeoutRunnable: Runnable? = null

    companion object {

        private val mainHandler = Handler(Looper.getMainLooper())

        // --- 全局单例管理 ---
        private var instance: DxUILoadingDialog? = null
        /**
         * Non-null only while a delayed dismiss is waiting; it is cleared when that task runs or
         * when a show cancels it.
         */
        private var dismissTask: Runnable? = null
        /**
         * Set on every show and read by realDismiss to skip dismissing for a destroyed Activity;
         * it is cleared together with the instance.
         */
        private var mContext: Context? = null

        // --- 内部常量 ---
        private const val DISMISS_DELAY_MILLIS = 300L
        /**
         * Twenty seconds, used by the overloads that take no timeout argument.
         */
        private const val DEFAULT_TIMEOUT = 20000L

        // --- 超时相关常量 ---
        const val NO_TIMEOUT = 0L

        /**
         * 显示加载动画 (默认带超时)
         */
        @JvmStatic
        fun show(context: Context) =
            run {
                show(context, null, DEFAULT_TIMEOUT)
                LogUtils.d("DxUILoadingDialog", "show called1")
            }

        /**
         * 显示加载动画 (默认带超时)
         */
        @JvmStatic
        fun show(context: Context, text: String?) =
            run {
                show(context, text, DEFAULT_TIMEOUT)
                LogUtils.d("DxUILoadingDialog", "show called2")
            }

        /**
         * 【核心】显示加载动画
         * - 自动处理线程切换（在子线程调用会自动切到主线程执行）
         * - 必须传入 context
         *
         * @param context      上下文
         * @param text         提示文字（可空）
         * @param timeoutMillis 超时时间（毫秒）。传入 0 表示不超时。
         */
        @JvmStatic
        fun show(context: Context, text: String?, timeoutMillis: Long) =
            run {
                // On the main thread the dialog is handled at once; from any other thread it is
                // posted, so the call returns and logs before the dialog appears.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showInternal(context, text, timeoutMillis)
                } else {
                    mainHandler.post { showInternal(context, text, timeoutMillis) }
                }
                LogUtils.d("DxUILoadingDialog", "show called3")
            }

        @JvmStatic
        fun showNoTimeout(context: Context, text: String?) =
            run {
                show(context, text, NO_TIMEOUT)
            }

        /**
         * 【核心】隐藏加载动画
         * - 自动处理线程切换
         * - 延迟隐藏
         */
        @JvmStatic
        fun dismissGlobal() {
            LogUtils.d("DxUILoadingDialog", "dismissGlobal called")
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dismissInternal()
            } else {
                mainHandler.post { dismissInternal() }
            }
        }

        /**
         * 更新加载动画的文字（实时）
         */
        @JvmStatic
        fun updateGlobalMessage(text: String) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                instance?.updateMessage(text)
            } else {
                mainHandler.post { instance?.updateMessage(text) }
            }
        }

        /**
         * Only the back key's ACTION_UP sends the event and is consumed; every other key event
         * returns false, including back ACTION_DOWN, and so gets the default handling.
         */
        fun onDialogKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean =
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                DxEventBusUtil.sendEvent(Event(594211))
                true
            } else {
                false
            }

        // ================= 内部实现 (Internal) =================
        private fun showInternal(context: Context, text: String?, timeoutMillis: Long) {
            // Stored first so that a later realDismiss checks the newest context.
            mContext = context
            // 1. 取消之前的延迟关闭任务（如果存在）
            dismissTask?.let {
                // A show that arrives during the 300 ms dismiss delay stops the pending close, so
                // the visible dialog stays up.
                mainHandler.removeCallbacks(it)
                dismissTask = null
            }

            // 2. 检查 Context 是否一致
            // 如果 Context 变了，或者实例为空，重新创建
            if (instance != null && instance?.context != context) {
                // When the context differs, the old dialog is closed and dropped; a failure while
                // closing is only printed, so a new dialog can still be built.
                try {
                    instance?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                instance = null
            }

            // 3. 创建或更新实例
            if (instance == null) {
                instance =
                    DxUILoadingDialog(context, text, timeoutMillis).apply {
                        // The dialog may be cancelled as a dialog by default, but touches outside
                        // it never cancel it.
                        setCancelable(true)
                        setCanceledOnTouchOutside(false)
                        // 返回键抬起时发送事件并拦截
                        setOnKeyListener(DxUILoadingKeyListener())
                    }
                // Dialog.show runs onCreate first, which fills the lateinit views that
                // updateConfig and updateMessage rely on later.
                instance?.show()
            } else {
                // 如果已存在，更新配置（文字和超时）
                instance?.updateConfig(text, timeoutMillis)
                // Covers an instance hidden by its own timeout: it is still referenced, so it is
                // shown again here, which also restarts its timer.
                if (instance?.isShowing != true) {
                    // 如果没显示，显示它
                    instance?.show()
                }
            }
        }

        /**
         * Each call cancels the previous task and restarts the 300 ms delay; calls at 0 ms and 200
         * ms close the dialog at 500 ms.
         */
        private fun dismissInternal() {
            // 取消之前的任务
            dismissTask?.let { mainHandler.removeCallbacks(it) }

            // 创建新任务
            dismissTask =
                Runnable {
                    realDismiss()
                    dismissTask = null
                }

            mainHandler.postDelayed(dismissTask!!, DISMISS_DELAY_MILLIS)
        }

        private fun realDismiss() {
            try {
                // For a destroyed Activity the dismiss call is skipped. The reference
                // is still dropped in finally.
                if (mContext is Activity) {
                    (mContext as Activity).let {
                        if (!it.isDestroyed) {
                            instance?.dismiss()
                        }
                    }
                } else {
                    instance?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even when dismiss throws or is skipped, so the next show always builds a
                // fresh dialog.
                instance = null
                mContext = null
            }
        }
    }

    /**
     * Null text restores the default loading string instead of keeping the old text. The timer
     * restarts here only while the dialog is showing; a hidden dialog gets its timer from show().
     */
    fun updateConfig(text: String?, timeoutMillis: Long) {
        this.timeoutMillis = timeoutMillis
        if (text != null) {
            updateMessage(text)
        } else {
            updateMessage(context.getString(R.string.loading))
        }
        // 如果当前正在显示，重置超时计时器
        if (isShowing) {
            startTimeoutTimer()
        }
    }

    /**
     * Writes to tvLoading, so it is valid only after onCreate; off the main thread the change is
     * posted to the handler.
     */
    fun updateMessage(text: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tvLoading.text = text
        } else {
            handler.post { tvLoading.text = text }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because a window rejects feature requests once its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_loading)

        loadingView = findViewById(R.id.loadingView)
        tvLoading = findViewById(R.id.tvLoading)

        // 初始化文字
        if (customText != null) {
            // Text passed to the constructor takes priority; null falls back to the default
            // loading string.
            tvLoading.text = customText
        } else {
            tvLoading.text = context.getString(R.string.loading)
        }

        // 设置背景透明
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Darkens the screen behind the transparent dialog to 40 percent.
            setDimAmount(0.4f)

            // 显式设置布局参数，确保不撑满屏幕
            setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // 居中对齐
            attributes.gravity = Gravity.CENTER
        }
    }

    override fun show() {
        // Because of the isShowing guard, repeated shows neither restart the animation nor reset
        // the timer. If super.show throws, the error is printed and the animation and timer stay
        // off.
        if (!isShowing) {
            try {
                super.show()
                loadingView.show() // 开启动画
                startTimeoutTimer() // 初始化超时计时
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 取消超时倒计时
     */
    private fun cancelTimeoutTimer() {
        timeoutRunnable?.let {
            handler.removeCallbacks(it)
            timeoutRunnable = null
        }
    }

    /**
     * 开始超时倒计时
     */
    private fun startTimeoutTimer() {
        cancelTimeoutTimer() // 先重置
        // Zero (NO_TIMEOUT) or a negative value leaves no timer running.
        if (timeoutMillis <= 0) return
        timeoutRunnable = Runnable {
            // With the default 20000 ms, a dialog still showing after 20 s is hidden here. Calling
            // Dialog's own dismiss skips the override, so the text is not reset and the companion
            // keeps the instance for reuse.
            if (isShowing) {
                try {
                    super.dismiss() // 仅隐藏
                    loadingView.hide()
                    DxUIToast.showLong(context.getString(R.string.timeout_loading))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        handler.postDelayed(timeoutRunnable!!, timeoutMillis)
    }

    /**
     * 重写 dismiss：取消超时计时并停止动画
     */
    override fun dismiss() {
        // 如果确实正在显示，才执行关闭逻辑
        if (isShowing) {
            // 取消超时计时器
            cancelTimeoutTimer()

            // The timer is cancelled before closing so it cannot fire later and show the timeout
            // toast; afterwards the label goes back to the default string.
            try {
                super.dismiss()
                loadingView.hide()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // 重置文字
            tvLoading.text = context.getString(R.string.loading)
        }
    }
}
