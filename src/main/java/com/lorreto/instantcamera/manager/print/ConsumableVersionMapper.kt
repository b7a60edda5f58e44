/*
 * Cleans a raw consumable version string and maps it to a business value and a display form. One
 * alias is rewritten to a canonical value.
 */
package com.lorreto.instantcamera.manager.print

object ConsumableVersionMapper {
    private const val ALIAS_C_XC = "C_XC"
    private const val CANONICAL_C_XC = "240115_XC"
    private const val EMPTY_DISPLAY = "<empty>"

    /**
     * Drops control characters, trims whitespace, then strips trailing hyphens. For example,
     * "C_XC--\n" becomes "C_XC".
     */
    private fun normalize(raw: String): String {
        return raw
            .filterNot { it.isISOControl() }
            .trim()
            .trimStart(' ')
            .trimEnd('-')
    }

    fun businessValue(raw: String): String = map(raw).businessValue

    fun map(raw: String): MappedVersion {
        val cleaned = normalize(raw)
        // Blank input after cleaning gets a placeholder display value and empty raw and business
        // values.
        if (cleaned.isBlank()) {
            return MappedVersion(
                rawValue = "",
                businessValue = "",
                displayValue = EMPTY_DISPLAY
            )
        }
        val business = if (cleaned.equals(ALIAS_C_XC, ignoreCase = true)) CANONICAL_C_XC else cleaned
        // For example, "c_xc" gives the business value 240115_XC and the display value
        // "240115_XC(c_xc)". Input that is not an alias displays unchanged.
        val display = if (business == cleaned) cleaned else "$business($cleaned)"
        return MappedVersion(
            rawValue = cleaned,
            businessValue = business,
            displayValue = display
        )
    }

    data class MappedVersion(
        val rawValue: String,
        val businessValue: String,
        val displayValue: String,
    )
}
