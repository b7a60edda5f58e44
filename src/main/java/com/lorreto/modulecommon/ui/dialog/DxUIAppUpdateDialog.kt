/*
 * Shows an app-update prompt that lists update-log strings in a RecyclerView, with an update
 * button and, unless forced, a close button. onCreate inflates the binding, makes the window
 * full-width and transparent, and fills the list. It then wires the buttons through
 * DxUIAppUpdateClickListener with codes 0 and 1, while the companion's static methods reach the
 * private click handlers. show() then pins the window to the bottom of the screen. In forced mode
 * the close button is hidden, and back presses or outside taps do not close the dialog.
 */
package com.lorreto.modulecommon.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.modulecommon.databinding.DialogAppUpdateBinding
import com.lorreto.modulecommon.ui.adapter.UpdateLogAdapter

class DxUIAppUpdateDialog(
    context: Context,
    private val onCloseClick: () -> Unit,
    private val onSure: (Boolean) -> Unit,
    private val updateLs: List<String>?,
    private val isForce: Boolean? = false
) : Dialog(context) {
    private var isTap = false
    lateinit var binding: DialogAppUpdateBinding
 
    /**
     * Converts dp to pixels by scaling with screen density and truncating, e.g. 10 dp at density
     * 2.75 gives 27.
     */
    private fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    // ============ RecyclerView ============
    private fun initRecyclerView() {
        // A null log list leaves the RecyclerView without an adapter, so the list area stays
        // empty.
        val adapter = updateLs?.let { UpdateLogAdapter(it) }
        binding.appUpgradeRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    // ============ 点击事件处理 ============
    private fun handleCloseClick(view: View) {
        onCloseClick()
        dismiss()
    }

    private fun handleSureClick(view: View) {
        isTap = true
        // The callback always receives true and runs before dismiss, while the dialog is still
        // showing.
        onSure(true)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogAppUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置对话框样式和尺寸
        window?.run {
            // 设置背景透明
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            // 设置宽度全屏
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // isForce is nullable, so null counts as not forced, the same as false.
            if (isForce == true) {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }

        // 初始化 RecyclerView
        initRecyclerView()

        if (isForce == true) {
            binding.closeBt.visibility = View.GONE
        } else {
            binding.closeBt.setOnClickListener(DxUIAppUpdateClickListener(this, 0))
        }
        binding.btnUpdate.setOnClickListener(DxUIAppUpdateClickListener(this, 1))
    }

    companion object {
        /**
         * Static entry points let code outside the class, including Java callers, reach the
         * private handlers.
         */
        @JvmStatic
        fun handleCloseClick(dialog: DxUIAppUpdateDialog, view: View) {
            dialog.handleCloseClick(view)
        }

        @JvmStatic
        fun handleSureClick(dialog: DxUIAppUpdateDialog, view: View) {
            dialog.handleSureClick(view)
        }
    }


    /**
     * 重写 show() 方法来设置位置
     */
    override fun show() {
        // super.show() runs first so the window is created and shown before its gravity is
        // changed.
        super.show()
        // 设置位置（底部）
        window?.run {
            val windowManager = this.windowManager
            val defaultDisplay = windowManager.defaultDisplay
            val size = Point()
            defaultDisplay.getSize(size)
            
            val params = attributes
            params.gravity = android.view.Gravity.BOTTOM
            
            // Assigning the attributes back is what makes the window apply the new bottom gravity.
            attributes = params
        }
    }

}
