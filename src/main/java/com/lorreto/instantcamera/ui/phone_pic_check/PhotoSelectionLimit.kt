/*
 * Maps a connected device model, through DeviceType.fromModel, to the most photos the user may
 * pick; only the dye-sublimation printer case reads remainingPages.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import com.lorreto.modulecommon.utils.DeviceType

/**
 * 根据连接设备型号确定最多可选照片张数：
 * - PLD_01_WIFI_CAMERA：最多可选 3 张
 * - DYE_SUBLIMATION_PRINTER：剩余可打印张数在 0..10 内时取该值，否则 10 张
 * - DYE_THERMAL_PRINTER：最多可选 10 张
 * - 其他：最多可选 3 张
 */
private const val INSTANT_CAMERA_MAX_SELECTION = 3
private const val PRINTER_MAX_SELECTION = 10
fun resolvePhotoSelectionLimit(
    model: String?,
    remainingPages: Int?
): Int {
    return when (DeviceType.fromModel(model)) {
        DeviceType.PLD_01_WIFI_CAMERA -> INSTANT_CAMERA_MAX_SELECTION
        DeviceType.DYE_SUBLIMATION_PRINTER -> {
            // A remaining count from 0 through 9 is returned as is, e.g. 4 gives 4 and 0 gives 0;
            // null, negative, or 10 and above fall back to 10.
            remainingPages
                ?.takeIf { it in 0..<PRINTER_MAX_SELECTION } ?: PRINTER_MAX_SELECTION
        }

        DeviceType.DYE_THERMAL_PRINTER -> PRINTER_MAX_SELECTION

        else -> INSTANT_CAMERA_MAX_SELECTION
    }
}
