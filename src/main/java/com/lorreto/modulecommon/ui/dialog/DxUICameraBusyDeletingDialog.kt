/*
 * Tracks a single busy-deleting dialog in a companion field guarded by the class lock. show and
 * dismissGlobal accept calls from any thread: off the main looper they post to a main-thread
 * Handler, so all Dialog work runs on the UI thread. showInternal drops an instance whose activity
 * is gone, replaces one bound to a different context, and builds a new one when the field is
 * empty. Both the dismiss override and dismissInternal clear the field, so the next show starts
 * fresh. The dialog is transparent, dimmed, centered and cannot be cancelled by the user.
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
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.R

class DxUICameraBusyDeletingDialog private constructor(
    context: Context
) : Dialog(context) {

    companion object {
        private const val TAG = "DxUICameraBusyDeletingDialog"

        @Volatile
        private var instance: DxUICameraBusyDeletingDialog? = null

        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun show(context: Context) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showInternal(context)
            } else {
                mainHandler.post {
                    showInternal(context)
                }
            }
        }

        private fun showInternal(context: Context) {
            synchronized(DxUICameraBusyDeletingDialog::class.java) {
                // Returning early avoids adding a window for a finishing or destroyed activity,
                // which can throw a bad-token error.
                if (context is Activity && (context.isFinishing || context.isDestroyed)) {
                    LogUtils.w(TAG, "show() skip: activity invalid")
                    return
                }

                // An instance whose activity is already destroyed is dropped.
                if (((instance?.context as? ContextWrapper)?.baseContext as? Activity)?.isDestroyed == true) instance = null

                // A dialog already on screen is kept as is, so repeated calls don't stack dialogs,
                // even when a different context is passed.
                if (instance?.isShowing == true) return

                // dismissGlobal runs dismissInternal at once here because this code is on the main
                // thread, and the lock is reentrant, so instance is null at the next check and a
                // dialog is built for the new context.
                if (instance != null && instance?.context != context) {
                    dismissGlobal()
                }

                if (instance == null) {
                    instance = DxUICameraBusyDeletingDialog(context)
                }

                // If show throws, the field is cleared so a later call builds a new dialog instead
                // of keeping a broken one.
                try {
                    instance?.show()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "show() failed: ${e.message}")
                    instance = null
                }
            }
        }

        @JvmStatic
        fun dismissGlobal() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dismissInternal()
            } else {
                mainHandler.post {
                    dismissInternal()
                }
            }
        }

        private fun dismissInternal() {
            synchronized(DxUICameraBusyDeletingDialog::class.java) {
                instance?.let { dialog ->
                    if (dialog.isShowing) {
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "dismiss() failed: ${e.message}")
                        }
                    }
                }
                // Cleared even when the dialog was not showing, so a hidden instance is also
                // discarded.
                instance = null
            }
        }

        @JvmStatic
        fun isDialogShowing(): Boolean = instance?.isShowing == true
    }

    /**
     * Covers dismissals that bypass dismissGlobal; when dismissInternal calls this, the lock is
     * re-entered and the field is simply cleared twice.
     */
    override fun dismiss() {
        super.dismiss()
        synchronized(DxUICameraBusyDeletingDialog::class.java) {
            instance = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dxui_dialog_camera_busy_deleting)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.4f)
            setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            attributes.gravity = Gravity.CENTER
        }

        // Back presses and outside taps are ignored, so only dismissGlobal or a direct dismiss
        // closes it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

}
