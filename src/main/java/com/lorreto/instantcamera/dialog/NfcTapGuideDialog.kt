/*
 * Keeps at most one NFC tap guide dialog, held in a static instance and shown at the bottom of the
 * screen. show and dismissGlobal run their work on the main thread, posting through a main-looper
 * Handler when called from another thread. All reads and writes of the instance happen under the
 * class lock. The overridden dismiss also clears the instance, so closing the dialog with its own
 * button frees the slot for the next show.
 */
package com.lorreto.instantcamera.dialog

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
import com.lorreto.instantcamera.databinding.DialogNfcTapGuideBinding

class NfcTapGuideDialog private constructor(context: Context) : Dialog(context) {
    
    private lateinit var binding: DialogNfcTapGuideBinding
    
    companion object {
        private const val TAG = "NfcTapGuideDialog"
        @Volatile
        private var instance: NfcTapGuideDialog? = null
        private val mainHandler = Handler(Looper.getMainLooper())
        
        fun show(context: Context) {
            // Calls from the main thread run at once, and calls from other threads are queued to
            // it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                realShow(context)
            } else {
                mainHandler.post { realShow(context) }
            }
        }
        
        private fun realShow(context: Context) {
            synchronized(NfcTapGuideDialog::class.java) {
                if (context is Activity && (context.isFinishing || context.isDestroyed)) {
                    LogUtils.w(TAG, "Activity \u5df2\u9500\u6bc1\uff0c\u4e0d\u663e\u793a Dialog")
                    return
                }
                // An instance whose activity is already destroyed is dropped.
                if (((instance?.context as? ContextWrapper)?.baseContext as? Activity)?.isDestroyed == true) instance = null
                // While a dialog is visible, further show requests are ignored, even ones that
                // pass a different context.
                if (instance?.isShowing == true) return
                
                try {
                    // This dismiss re-enters the class lock through the override, which JVM
                    // monitors allow, and it sets instance to null.
                    instance?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                
                instance = NfcTapGuideDialog(context)
                try {
                    instance?.show()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "Dialog show failed: ${e.message}")
                    // A failed show leaves no instance, so the next call tries again with a new
                    // dialog.
                    instance = null
                }
            }
        }
        
        fun dismissGlobal() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                realDismiss()
            } else {
                mainHandler.post { realDismiss() }
            }
        }
        
        private fun realDismiss() {
            synchronized(NfcTapGuideDialog::class.java) {
                instance?.let {
                    if (it.isShowing) {
                        try { it.dismiss() } catch (e: Exception) { e.printStackTrace() }
                    }
                }
                // The reference is cleared even when the dialog was not showing.
                instance = null
            }
        }
    }
    
    override fun dismiss() {
        super.dismiss()
        // Any dismissal, whether from the close button or from realDismiss, clears the shared
        // instance.
        synchronized(NfcTapGuideDialog::class.java) { instance = null }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        
        binding = DialogNfcTapGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The window spans the full screen width and takes only the height of its content.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        
        binding.closeBt.setOnClickListener { dismiss() }
    }
    
    override fun show() {
        super.show()
        // Bottom gravity is applied after super.show(), when the window exists.
        window?.let { win ->
            win.attributes = win.attributes.apply { gravity = Gravity.BOTTOM }
        }
    }
}
