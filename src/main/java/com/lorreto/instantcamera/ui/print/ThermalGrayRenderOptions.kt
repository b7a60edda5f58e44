/*
 * Gray-rendering choices for thermal printing; both ignore labelPreviewMode, always enabling
 * equalization and always choosing the PYTHON_SAFE contrast mode.
 */
package com.lorreto.instantcamera.ui.print

import com.lorreto.modulecommon.utils.GrayScaleUtils

object ThermalGrayRenderOptions {

    fun shouldEqualize(labelPreviewMode: Boolean): Boolean {
        return true
    }

    fun contrastMode(labelPreviewMode: Boolean): GrayScaleUtils.ContrastMode {
        return GrayScaleUtils.ContrastMode.PYTHON_SAFE
    }
}
