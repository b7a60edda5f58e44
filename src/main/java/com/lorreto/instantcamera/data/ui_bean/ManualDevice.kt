package com.lorreto.instantcamera.data.ui_bean

/**
 * displayNameRes null means no string resource; other fields are required.
 */
data class ManualDevice(
    val name: String,                 // 名称
    val iconRes: Int,                 // 图标资源 id
    val tip: String,                  // 提示文案
    val displayNameRes: Int? = null   // （可选）UI 显示名的字符串资源
)
