package com.lorreto.instantcamera.ui.print_preview

import android.graphics.BitmapFactory

/**
 * Reads each image file's height by decoding only its bounds.
 */
internal fun rowHeights(imagePaths: List<String>): List<Int> {
    val heights = ArrayList<Int>()
    for (path in imagePaths) {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        val h = opts.outHeight
        // Unreadable or missing files leave outHeight non-positive and are skipped, so the result
        // can be shorter than imagePaths.
        if (h > 0) {
            heights.add(h)
        }
    }
    return heights
}
