/*
 * Converts a boolean result into a filter for onFilterReady. On success it passes a copy of the
 * given FilterOperation whose lutFileLocalPath is FileUtils.dirFilterPath joined with lutFileName
 * by a slash; on failure it passes null.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.utils.FileUtils

/**
 * 应用模板滤镜回调
 */
class ApplyTemplateFilterCallback(
    private val onFilterReady: (FilterOperation?) -> Unit,
    private val filter: FilterOperation
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            val filterOperation = filter.copy(
                lutFileLocalPath = "${FileUtils.dirFilterPath}/${filter.lutFileName}"
            )
            onFilterReady(filterOperation)
        } else {
            onFilterReady(null)
        }
    }
}
