/*
 * Groups print tasks with job-wide settings such as copies, gray level and paper options into one
 * Java-serializable value.
 */
package com.lorreto.instantcamera.ui.print

import java.io.Serializable

data class ThermalPrintPayload(
    val tasks: List<ThermalPrintTask> = emptyList(),
    val printCopies: Int = 1,
    val grayLevel: Int = 0,
    val paperType: Int = 0,
    val detectionMethod: Int = 0,
    val paperLengthMm: Int = -1,
    val frameOverlayUrl: String = "",
    val labelBackgroundUrl: String = "",
    val geometryProbeId: Long = 0L
) : Serializable {
    companion object {
        /**
         * Fixed so that deserialization checks against a stable class version.
         */
        private const val serialVersionUID = 1L
    }
}
