/*
 * Shows a single, app-wide "connecting" dialog with the device's large image, a close icon and a
 * cancel button that fades in five seconds after the dialog appears. Callers use the companion's
 * showDialog and dismissDialog from any thread. Both move to the main looper and then work under a
 * lock on the class, so the shared instance field is read and replaced one caller at a time. The
 * companion's click handlers run the caller's callback and then dismiss. dismiss stops the pending
 * fade-in and clears the shared instance.
 */
package com.lorreto.modulecommon.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.utils.DeviceIconRes
import com.lorreto.modulecommon.utils.LocalDataUtils

/**
 * The constructor is private, so instances come only from realShowDialog, which stores the newest
 * one in the shared instance field.
 */
class DxUIConnectingDialog private constructor(
    context: Context,
    private val deviceModel: String?,
    private val onCancelClick: () -> Unit
) : Dialog(context) {

    /**
     * This main-thread handler belongs to this dialog and serves only the delayed cancel-button
     * reveal, so dismiss can remove that one runnable without touching the companion's queue.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Fades the cancel button in once the connection has taken a while
    private val showCancelRunnable = Runnable {
        // Alpha is set to 0 before the button becomes visible, so it fades from transparent to
        // opaque over 300 ms instead of appearing at once.
        btnCancel.alpha = 0f
        btnCancel.visibility = View.VISIBLE
        btnCancel.animate().alpha(1f).setDuration(300).start()
    }


    private lateinit var closeBt: ImageView
    private lateinit var tvTip: TextView
    private lateinit var btnCancel: Button
    private lateinit var ivDevice: ImageView

    override fun dismiss() {
        super.dismiss()
        // Removing the runnable means a dialog dismissed within five seconds never runs the reveal
        // afterwards.
        handler.removeCallbacks(showCancelRunnable)
        // The reference is cleared under the same lock that realShowDialog uses, so a later
        // showDialog sees no current dialog and builds a new one.
        synchronized(DxUIConnectingDialog::class.java) {
            instance = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_connecting_device)

        setCanceledOnTouchOutside(false)
        // Back presses and outside taps cannot close it, so it closes through its buttons or a
        // dismiss call.
        setCancelable(false)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.5f)
            val lp = attributes
            lp.gravity = Gravity.CENTER
            attributes = lp
        }

        closeBt = findViewById(R.id.closeBt)
        tvTip = findViewById(R.id.tvTip)
        btnCancel = findViewById(R.id.btnCancel)
        ivDevice = findViewById(R.id.deviceImg)

        // An explicit model wins; when it is null, the model name from
        // LocalDataUtils.toConnectType is used, and that can itself be null when passed to
        // DeviceIconRes.big.
        val resolvedDeviceModel = deviceModel ?: LocalDataUtils.toConnectType?.modelName
        ivDevice.setImageResource(DeviceIconRes.big(resolvedDeviceModel))

        // Both buttons get the same listener type with this dialog and a different index: 0 for
        // the close icon and 1 for the cancel button.
        closeBt.setOnClickListener(DxUIConnectingClickListener(this, 0))
        btnCancel.setOnClickListener(DxUIConnectingClickListener(this, 1))
    }

    override fun show() {
        super.show()
        // onCreate runs inside super.show() on the first show, so the gravity set here replaces
        // its CENTER and the dialog ends up at the bottom. The 5000 ms delay starts the
        // cancel-button countdown.
        handler.postDelayed(showCancelRunnable, 5000)
        window?.apply {
            val layoutParams = attributes
            layoutParams.gravity = Gravity.BOTTOM
            attributes = layoutParams
        }
    }

    companion object {
        @Volatile
        private var instance: DxUIConnectingDialog? = null
        /**
         * This shared handler carries show and dismiss requests made off the main thread;
         * realDismissDialog empties its queue.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun onCloseClick(dialog: DxUIConnectingDialog, view: View) {
            dialog.onCancelClick.invoke()
            dialog.dismiss()
        }

        @JvmStatic
        fun onCancelButtonClick(dialog: DxUIConnectingDialog, view: View) {
            dialog.onCancelClick.invoke()
            dialog.dismiss()
        }

        fun showDialog(
            context: Context,
            deviceModel: String? = null,
            onCancelClick: () -> Unit
        ) {
            // On the main thread the dialog is built before this returns. Otherwise the request is
            // posted, so it appears later and is dropped if a dismissDialog runs first.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                realShowDialog(context, deviceModel, onCancelClick)
            } else {
                mainHandler.post {
                    realShowDialog(context, deviceModel, onCancelClick)
                }
            }
        }

        private fun realShowDialog(context: Context, deviceModel: String?, onCancelClick: () -> Unit) {
            synchronized(DxUIConnectingDialog::class.java) {
                // A finishing or destroyed Activity cannot host the dialog, so the request is only
                // logged.
                if (context is Activity && (context.isFinishing || context.isDestroyed)) {
                    LogUtils.w("DxUIConnectingDialog", "Activity \u5df2\u9500\u6bc1\uff0c\u4e0d\u663e\u793a Dialog")
                    return
                }
                // While one is showing, later calls are ignored, including their deviceModel and
                // callback, unless the tracked dialog's Activity is finishing or destroyed.
                val current = instance
                if (current?.isShowing == true) {
                    val owner = findActivity(current.context)
                    // findActivity returns null for a non-Activity context, and that case also
                    // keeps the old dialog and ignores the new request.
                    if (owner == null || !(owner.isFinishing || owner.isDestroyed)) return
                }
                try {
                    // Dismissing a stale dialog whose Activity is gone may throw; the exception is
                    // only printed, so the new dialog is still created.
                    instance?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                instance = DxUIConnectingDialog(context, deviceModel, onCancelClick)
                try {
                    // If show throws, instance is reset so the next call starts fresh instead of
                    // finding a dialog that never appeared.
                    instance?.show()
                } catch (e: Exception) {
                    LogUtils.e("DxUIConnectingDialog", "Dialog show failed: ${e.message}")
                    instance = null
                }
            }
        }

        /**
         * Follows baseContext links through ContextWrapper layers until it reaches an Activity.
         * For example, a theme wrapper around an Activity yields that Activity, and an application
         * context yields null.
         */
        private fun findActivity(context: Context): Activity? {
            var ctx: Context? = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) return ctx
                ctx = ctx.baseContext
            }
            return null
        }

        fun dismissDialog() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                realDismissDialog()
            } else {
                mainHandler.post {
                    realDismissDialog()
                }
            }
        }

        private fun realDismissDialog() {
            synchronized(DxUIConnectingDialog::class.java) {
                // Only a showing dialog is dismissed; a tracked but hidden one is just dropped.
                instance?.let { dialog ->
                    if (dialog.isShowing) {
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                instance = null
                // This clears every pending post on the shared handler, including queued
                // showDialog calls, so a show requested off-thread before this dismiss never
                // appears.
                mainHandler.removeCallbacksAndMessages(null)
            }
        }
    }
}
