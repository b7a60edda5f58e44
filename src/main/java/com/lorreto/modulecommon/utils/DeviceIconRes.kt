/*
 * Picks a small or large icon for a model string by first resolving it with DeviceType.fromModel,
 * so aliases get their standard type's icon and null or unrecognized models fall to UNKNOWN.
 */
package com.lorreto.modulecommon.utils

import androidx.annotation.DrawableRes
import com.lorreto.modulecommon.R

object DeviceIconRes {

    @DrawableRes
    fun small(model: String?): Int = when (DeviceType.fromModel(model)) {
        DeviceType.PLD_01_WIFI_CAMERA    -> R.mipmap.camera_140
        DeviceType.DYE_SUBLIMATION_PRINTER -> R.mipmap.ic_p100_printer_small
        DeviceType.WIFI_CONFIG_BOX        -> R.mipmap.ic_a3_printer_small
        DeviceType.DYE_THERMAL_PRINTER,
        DeviceType.AI_STICKER_PRINTER,
        DeviceType.UNKNOWN                -> R.mipmap.ic_p300_printer_small
    }

    @DrawableRes
    fun big(model: String?): Int = when (DeviceType.fromModel(model)) {
        DeviceType.PLD_01_WIFI_CAMERA    -> R.mipmap.camera_big
        DeviceType.DYE_SUBLIMATION_PRINTER -> R.mipmap.ic_p100_printer_big
        DeviceType.WIFI_CONFIG_BOX        -> R.mipmap.ic_a3_printer_big
        DeviceType.DYE_THERMAL_PRINTER,
        DeviceType.AI_STICKER_PRINTER,
        DeviceType.UNKNOWN                -> R.mipmap.ic_p300_printer_big
    }
}
