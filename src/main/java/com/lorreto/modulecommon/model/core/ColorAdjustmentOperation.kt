/*
 * Holds one set of integer colour adjustments plus a vignette centre, serializable and tagged with
 * a random id. Comparison and printing treat that id differently from the data-class defaults: it
 * is ignored or shortened.
 */
package com.lorreto.modulecommon.model.core

import java.io.Serializable
import java.util.UUID

/**
 * Each new instance gets a fresh UUID by default. copy() keeps the source's id unless one is
 * passed, so a copy still equals its source under equals().
 */
data class ColorAdjustmentOperation(
    var brightness: Int = 0,
    var contrast: Int = 0,
    var saturation: Int = 0,
    var temperature: Int = 0,
    var exposure: Int = 0,
    var shadows: Int = 0,
    var highlights: Int = 0,
    var sharpness: Int = 0,
    var vibrance: Int = 0,
    var vignette: Int = 0,
    val vignetteCenterX: Float = 0.5f, // 暗角中心X坐标（0.0-1.0）
    val vignetteCenterY: Float = 0.5f,
    // 唯一ID
    val id: String = UUID.randomUUID().toString()
) : Serializable {
    companion object {
        /**
         * Pins the Java serialization version instead of letting it be computed from the class
         * shape.
         */
        private const val serialVersionUID = 1L

        /**
         * Value bounds; no field in this class is clamped to them, so any Int can be stored.
         */
        const val MIN_SATURATION = 0
        const val MAX_VALUE = 100
        const val MIN_VALUE = -100
    }

    /**
     * 比较两个操作是否内容相同（忽略ID）
     */
    fun isContentEqual(other: ColorAdjustmentOperation): Boolean {
        // The generated equals() includes id, but this check leaves it out, so two operations with
        // the same values and different UUIDs match here. The vignette centre floats compare
        // exactly.
        return brightness == other.brightness &&
                contrast == other.contrast &&
                saturation == other.saturation &&
                temperature == other.temperature &&
                exposure == other.exposure &&
                shadows == other.shadows &&
                highlights == other.highlights &&
                sharpness == other.sharpness &&
                vibrance == other.vibrance &&
                vignette == other.vignette &&
                vignetteCenterX == other.vignetteCenterX &&
                vignetteCenterY == other.vignetteCenterY
    }

    /**
     * A 36-character UUID is cut to its first 8 characters followed by "...".
     */
    override fun toString(): String {
        return "ColorAdjustmentOperation(" +
                "brightness=$brightness, " +
                "contrast=$contrast, " +
                "saturation=$saturation, " +
                "temperature=$temperature, " +
                "exposure=$exposure, " +
                "shadows=$shadows, " +
                "highlights=$highlights, " +
                "sharpness=$sharpness, " +
                "vibrance=$vibrance, " +
                "vignette=$vignette, " +
                "center=($vignetteCenterX, $vignetteCenterY), " +
                "id='${id.take(8)}...')"
    }
}
