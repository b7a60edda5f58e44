/*
 * Describes one paper setting: size, units (default "mm"), a nested print area, a pattern URL and
 * a detection method. Every field has a default, so a no-argument instance can be built.
 */
package com.lorreto.modulecommon.model.core

import java.io.Serializable

data class PaperConfig(
    val id: Long = 0L,
    val modelName: String = "",
    val paperNameStr: String = "",
    val height: Double = 0.0,
    val width: Double = 0.0,
    val area: PrintArea = PrintArea(),
    val units: String = "mm",
    val updated: String = "",
    val patternUrl: String = "",
    val detectionMethod: Int = 0
) : Serializable {
    /**
     * Only a height of exactly -1.0 counts as infinite; the default 0.0 does not, and the test
     * uses exact floating-point equality.
     */
    val isInfiniteHeight get() = height == -1.0

    companion object {
        private const val serialVersionUID = 1L
    }
}
