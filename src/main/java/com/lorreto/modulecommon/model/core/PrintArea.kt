/*
 * Print region with height and width that both default to 1.0, plus a center from AreaCenter;
 * PaperConfig creates one by default.
 */
package com.lorreto.modulecommon.model.core

import java.io.Serializable

data class PrintArea(
    val height: Double = 1.0,
    val width: Double = 1.0,
    val areaCenter: AreaCenter = AreaCenter()
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
