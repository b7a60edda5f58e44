/*
 * Immutable color-correction option; only isNormalSeekBar can change after construction.
 */
package com.lorreto.instantcamera.data.ui_bean

data class ColorCorrectType(
    val typeName: String,
    val typeImg: Int? = null,
    val typeId: Long,
    var isNormalSeekBar: Boolean=false
)
