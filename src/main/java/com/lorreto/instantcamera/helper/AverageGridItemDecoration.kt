/*
 * Works out the spacing around each item of a RecyclerView laid out by a GridLayoutManager. It
 * derives each item's row and column from its adapter position and the span count, then picks
 * offsets by orientation. The span count is read again on every call, so a change to the grid's
 * span count applies to the next layout pass.
 */
package com.lorreto.instantcamera.helper

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AverageGridItemDecoration(
    private val leftAndRightSpace: Int = 0,
    private val topAndBottomSpace: Int = 0,
    private val isExcludeLeftAndRightEdge: Boolean = false
) : RecyclerView.ItemDecoration() {
    private var mSpanCount = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Requires a GridLayoutManager: any other layout manager makes this cast throw.
        mSpanCount = (parent.layoutManager as GridLayoutManager).spanCount
        val pos = parent.getChildAdapterPosition(view)
        // A view with no adapter position gets no offsets.
        if (pos == RecyclerView.NO_POSITION) {
            return
        }

        // Assumes every item takes one span; e.g. with a span count of 3, position 7 gives row 2,
        // column 1.
        val row = pos / mSpanCount
        val column = pos % mSpanCount

        if ((parent.layoutManager as GridLayoutManager).orientation == androidx.recyclerview.widget.GridLayoutManager.VERTICAL) {
            // Each side gets half the horizontal gap, so two neighbours add up to one full gap;
            // e.g. a gap of 20 gives 10 per side.
            outRect.set(leftAndRightSpace / 2, topAndBottomSpace, leftAndRightSpace / 2, 0)
            if (row == 0) {
                outRect.top = 0
            }
            if (isExcludeLeftAndRightEdge) {
                if (column == 0) {
                    outRect.left = leftAndRightSpace
                } else if (column == mSpanCount - 1) {
                    outRect.right = leftAndRightSpace
                }
            }
        } else if ((parent.layoutManager as GridLayoutManager).orientation == androidx.recyclerview.widget.GridLayoutManager.HORIZONTAL) {
            // Spacing goes on the left and bottom; the first row loses its left space and the last
            // column loses its bottom space.
            outRect.set(leftAndRightSpace, 0, 0, topAndBottomSpace)
            if (row == 0) {
                outRect.left = 0
            }
            if (column == mSpanCount - 1) {
                outRect.bottom = 0
            }
        }
    }
}
