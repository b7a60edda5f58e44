/*
 * Lists ID-photo background colors as ARGB values, each with a ring color; only WHITE uses a
 * different, grey ring.
 */
package com.lorreto.instantcamera.data

enum class IDPhotoBackgroundColor(val colorHex: Long, val ringColorHex: Long = colorHex) {
    POLICE_BLUE(0xFF438EDB, 0xFF438EDB),
    GRADUATION_BLUE(0xFF00BFF3, 0xFF00BFF3),
    STANDARD_RED(0xFFD9001B, 0xFFD9001B),
    PURE_RED(0xFFFF0000, 0xFFFF0000),
    WHITE(0xFFFFFFFF, 0xFFD8D8D8);

    /**
     * toInt keeps the low 32 bits, so the 0xFF alpha ends up in the sign bit, as packed ARGB ints
     * expect.
     */
    fun toArgb(): Int = colorHex.toInt()
    fun ringArgb(): Int = ringColorHex.toInt()
}
