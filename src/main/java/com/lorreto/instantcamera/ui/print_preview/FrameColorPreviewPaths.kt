/*
 * Maps each original photo path to a frame-paper canvas path built by the activity, keeping input
 * order.
 */
package com.lorreto.instantcamera.ui.print_preview

import java.io.File

internal fun frameColorPreviewPaths(activity: ThermalPrintPreviewActivity, paddedDir: File): List<String> {
    val originalPaths = activity.originalPaths
    val result = ArrayList<String>(originalPaths.size)
    var index = 0
    for (path in originalPaths) {
        // Post-increment hands over the zero-based position, so the first photo gets 0.
        val currentIndex = index++
        result.add(activity.buildFramePaperCanvas(path, paddedDir, currentIndex))
    }
    return result
}
