/*
 * Tells the album activity each time a scroll leaves the list unable to move further down.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import androidx.recyclerview.widget.RecyclerView

/**
 * 滚动到底部监听器
 */
class ScrollToBottomListener(
    private val view: RecyclerView,
    private val activity: AlbumActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        // Direction 1 means downward; checks the stored view.
        if (!view.canScrollVertically(1)) {
            // 已经滚动到底部，通知Activity
            activity.onScrollToBottom()
        }
    }
}
