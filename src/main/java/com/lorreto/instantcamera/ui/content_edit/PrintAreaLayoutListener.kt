/*
 * One-shot layout listener: once the container has a non-zero size, it computes the editable area
 * rectangle through the activity and stores it on the container.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.view.ViewTreeObserver
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView
import com.lorreto.modulecommon.model.core.PaperConfig

/**
 * 监听 DiyItemContainerView 尺寸稳定后重算编辑区矩形
 */
class PrintAreaLayoutListener(
    private val activeContainer: DiyItemContainerView,
    private val activity: ContentEditActivity,
    private val config: PaperConfig,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val width = activeContainer.width.toFloat()
        val height = activeContainer.height.toFloat()
        // Passes with a zero size are skipped and the listener stays registered until a real size
        // arrives.
        if (width > 0f && height > 0f) {
            activeContainer.printAreaRect = activity.computeEditableAreaRect(config, width, height)
            activeContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
