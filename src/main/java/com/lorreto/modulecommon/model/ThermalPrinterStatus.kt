/*
 * Decodes a printer status byte into bit flags, and each property tests one bit, so several can be
 * true at once. For example, mask 0x0A gives low battery and overheating. isNormal holds only for
 * mask 0, and hasUnknownState flags any bit outside the five known flags.
 */
package com.lorreto.modulecommon.model

data class ThermalPrinterStatus(
    val mask: Int
) {
    val isOutOfPaper: Boolean get() = (mask and FLAG_OUT_OF_PAPER) != 0

    val isLowBattery: Boolean get() = (mask and FLAG_LOW_BATTERY) != 0

    val isCoverOpen: Boolean get() = (mask and FLAG_COVER_OPEN) != 0

    val isOverheating: Boolean get() = (mask and FLAG_OVERHEATING) != 0

    val isOverheatRecovered: Boolean get() = (mask and FLAG_OVERHEAT_RECOVERED) != 0

    val hasUnknownState: Boolean
        get() = (mask and KNOWN_MASK.inv()) != 0

    val isNormal: Boolean
        get() = mask == 0

    companion object {
        const val STATUS_NORMAL = 0x00
        const val FLAG_OUT_OF_PAPER = 0x01
        const val FLAG_LOW_BATTERY = 0x02
        const val FLAG_COVER_OPEN = 0x04
        const val FLAG_OVERHEATING = 0x08
        const val FLAG_OVERHEAT_RECOVERED = 0x10

        const val KNOWN_MASK =
            FLAG_OUT_OF_PAPER or
                FLAG_LOW_BATTERY or
                FLAG_COVER_OPEN or
                FLAG_OVERHEATING or
                FLAG_OVERHEAT_RECOVERED

        fun fromMask(mask: Int): ThermalPrinterStatus {
            // Only the low eight bits are kept here; the constructor keeps any Int as given.
            return ThermalPrinterStatus(mask and 0xFF)
        }
    }
}
