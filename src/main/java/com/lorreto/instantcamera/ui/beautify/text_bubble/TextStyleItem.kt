package com.lorreto.instantcamera.ui.beautify.text_bubble

import androidx.annotation.DrawableRes

// 样式项数据类
data class TextStyleItem(
    val id: Int,
    @DrawableRes var iconRes: Int? = null,
    var label1: String? = null,
    val label2: String,
    var isSelected: Boolean = false
)
