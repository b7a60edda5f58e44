/*
 * Pairs a mutable title with a mutable new-firmware flag, false by default.
 */
package com.lorreto.instantcamera.data.bean.user

data class FirmwareUpdateData(
    var title: String,
    var hasNewVersion: Boolean = false,
)
