/*
 * Shows a small draggable log icon as an overlay inside a given parent view. The Builder inflates
 * the icon and configures the OverlayLayer in its constructor; show() then displays it. A tap
 * opens a SandboxLocReadShowDialog and replaces any viewer already open. A long press throws from
 * the callback. Dismissing the overlay closes the log viewer and drops both references.
 */
package com.lorreto.instantcamera.recordlog.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorreto.instantcamera.databinding.DialogViewLogOverlayBinding
import com.lorreto.layer.core.ktx.level
import com.lorreto.layer.core.ktx.onDismiss
import com.lorreto.layer.overlay.OverlayLayer
import com.lorreto.layer.overlay.ktx.onOverlayClick
import com.lorreto.layer.overlay.ktx.onOverlayLongClick
import com.lorreto.layer.overlay.ktx.snapEdge
import com.lorreto.modulecommon.utils.dpToPx

class FloatIconRecordDialog {
    class Builder(
        context: Context,
        parent: ViewGroup,
    ) {
        private val binding: DialogViewLogOverlayBinding
        private var floatDialog: OverlayLayer? = null
        private var showLogDialog: SandboxLocReadShowDialog.Builder? = null

        init {
            binding = DialogViewLogOverlayBinding.inflate(
                LayoutInflater.from(context), parent, false
            )

            // Fixes the icon at 40dp square, replacing the params that inflate derived from the
            // parent.
            binding.root.layoutParams =
                FrameLayout.LayoutParams(40.dpToPx(), 40.dpToPx())

            // This chain only configures the layer; nothing is visible until show() is called.
            floatDialog = OverlayLayer(context).setOverlayView(binding.root)
                .level(500)
                .snapEdge(5)
                .setOutside(true) // 开启粘边后可无视边界
                .setDefPercentX(-1f) // 从右侧进入（负值 = 右边缘）
                .setDefPercentY(-0.9f) // 垂直位置约 10%（可上下拖动）
                .setDefAlpha(0f) // 从完全透明开始，渐显效果
                .setDefScale(0.0f) // 从 0 缩放进入，弹簧弹出感
                .setNormalAlpha(0.9f) // 正常显示透明度
                .setNormalScale(1f) // 正常缩放比例
                .setLowProfileDelay(3000L) // 静止 3 秒后进入低调模式
                .setLowProfileAlpha(0.60f) // 低调时半透明（0.6）
                .setLowProfileScale(0.9f) // 低调时轻微缩小（0.9）
                .setLowProfileIndent(0.3f) // 低调时贴边缩进（0.3）
                .setPaddingLeft(10)
                .setPaddingTop(10)
                .setPaddingRight(10)
                .setPaddingBottom(10)
                .setMarginLeft(0)
                .setMarginTop(0)
                .setMarginRight(0)
                .setMarginBottom(0)
                .setPivotY(50f)
                .onOverlayClick { _, _ ->
                    showLogDialog?.dismiss()
                    // The previous viewer is dismissed first, so this icon has at most one open at
                    // a time.
                    showLogDialog = SandboxLocReadShowDialog.Builder(context, parent).show()
                }
                .onOverlayLongClick { _, _ ->
                    throw NullPointerException("用于测试错误,调试崩溃上传的，非真正的崩溃")
                }
                .onDismiss {
                    showLogDialog?.dismiss()
                    showLogDialog = null
                    // With floatDialog cleared, show() on this Builder does nothing afterwards; a
                    // new Builder is needed to show the icon again.
                    floatDialog = null
                }
        }

        fun show() {
            floatDialog?.show()
        }
    }
}
