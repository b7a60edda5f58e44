/*
 * Mutable entry with defaults on every field, allowing no-argument construction.
 */
package com.lorreto.instantcamera.data.ui_bean

data class ImageQuality(
    var id: String = "",
    var name: String? = null,
    var src: Int? = null,
    var path: String? = null,
    var isCheck: Boolean = false
)
