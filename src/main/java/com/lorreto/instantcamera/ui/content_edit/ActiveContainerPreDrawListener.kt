/*
 * Runs an action once, just before the container's next draw, by removing itself from the observer
 * before calling the action.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.view.ViewTreeObserver
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView

internal class ActiveContainerPreDrawListener(
    private val activeContainer: DiyItemContainerView,
    private val action: () -> Unit
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // A dead observer cannot be used, so removal happens only while it is alive.
        if (activeContainer.viewTreeObserver.isAlive) {
            activeContainer.viewTreeObserver.removeOnPreDrawListener(this)
        }
        action()
        return true
    }
}
