/*
 * Describes one filter option: preview image resource, filter file path, no-filter flag.
 */
package com.lorreto.instantcamera.ui.template_replace

data class CameraFilter(
    val imgRes : Int = 0,
    val filterPath: String = "",
    val isNoFilter: Boolean = false, // 是否为无滤镜选项
)
