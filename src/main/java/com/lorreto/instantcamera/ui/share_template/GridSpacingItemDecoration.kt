/*
 * Spaces grid items so that every gap between columns equals spacing pixels by splitting that
 * space per column; with includeEdge the outer edges and the top of the first row get spacing too.
 */
package com.lorreto.instantcamera.ui.share_template

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column

        if (includeEdge) {
            // Example with spanCount 4 and spacing 16: left/right become 16/4, 12/8, 8/12, 4/16,
            // so each inner gap is 4+12 = 16.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount

            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            // Without edges the same numbers give 0/12, 4/8, 8/4, 12/0, and only rows after the
            // first get a top offset.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing // item top
            }
        }
    }

}
