/*
 * Handles paging and image preloading for the staggered template grid. When scrolling stops at the
 * bottom, it shows the NoMore footer or asks the fragment for more, and isLoadingMore keeps a
 * second request from starting. While the list scrolls down, it caches upcoming template images in
 * Glide at their displayed size.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy

internal class HomeTemplateScrollListener(
    private val staggeredGridLayoutManager: StaggeredGridLayoutManager,
    private val fragment: HomeFragment
) : RecyclerView.OnScrollListener() {
    /**
     * Highest first-visible position used so far for preloading; starting at -1 lets position 0
     * trigger the first preload.
     */
    private var lastPreloadIndex = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        // canScrollVertically(1) is false only when the list cannot move further down.
        if (recyclerView.canScrollVertically(1)) {
            return
        }
        if (fragment.isAllLoaded) {
            fragment.setFooterState(FooterState.NoMore)
        } else if (!fragment.isLoadingMore) {
            fragment.loadMoreTemplates()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) {
            return
        }
        val firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(null).firstOrNull() ?: 0
        // Preloading runs only when the first visible position moves past the last one used, so
        // small scrolls within the same rows don't repeat it.
        if (firstVisibleItem <= lastPreloadIndex) {
            return
        }
        lastPreloadIndex = firstVisibleItem

        val context = fragment.requireContext()
        val itemWidth = fragment.calculateItemWidth(context)

        // Preload the images of the next 8 templates at the size they are shown
        for (offset in 1..8) {
            val nextIndex = firstVisibleItem + offset
            if (nextIndex < fragment.templateAdapter.items.size) {
                val template = fragment.templateAdapter.items[nextIndex]
                // The height keeps the template's aspect ratio. Width 360 with a 600x900 template
                // gives 360*900/600 = 540, and missing dimensions fall back to a square.
                val itemHeight = if (template.itemWidth > 0 && template.itemHeight > 0) {
                    (itemWidth.toFloat() * template.itemHeight / template.itemWidth).toInt()
                } else {
                    itemWidth
                }

                Glide.with(fragment)
                    .load(template.templateDisplayImgUrl)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(itemWidth, itemHeight)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .preload()
            }
        }
    }
}
