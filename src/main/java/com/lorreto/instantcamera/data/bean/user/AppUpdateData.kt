/*
 * Pairs a title with a mutable new-app-version flag, false by default.
 */
package com.lorreto.instantcamera.data.bean.user

data class AppUpdateData(
    val title: String,
    var hasNewAppVersion: Boolean = false,
)
