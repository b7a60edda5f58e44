/*
 * Holds a frame's identity and its editable placement (rotation, scale, opacity and x/y), both
 * Serializable with fixed serialVersionUID values. Because framePosition and every Position field
 * are var, callers can change placement in place without building a new FrameOperation.
 */
package com.lorreto.modulecommon.model.core

import java.io.Serializable

data class FrameOperation(
    val localId: Long,
    val frameName: String,
    val frameUrl: String? = null,
    val frameId: Long = -1L,
    var framePosition: Position
): Serializable {
    /**
     * Position is part of the data class's equality, so changing any of its fields also changes
     * the owning FrameOperation's equals and hashCode results.
     */
    data class Position(
        var rotate: Float = 0f,
        var scale: Float = 1f,
        var opacity: Float = 1f,
        var x: Float = 0.5f,
        var y: Float = 0.5f,
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 1L
        }
    }
    companion object {
        private const val serialVersionUID = 1L
    }

    // Multi-line layout is trimmed and then collapsed onto a single line
    override fun toString(): String {
        // frameUrl is cut to its first 20 characters and then always gets "..." appended, so "abc"
        // prints as "abc...". The degree, x and percent marks are added as text only; the values
        // are not converted.
        return """
        |FrameOperation(
        |  id=$localId,
        |  name='$frameName',
        |  url=${frameUrl?.take(20)?.plus("...") ?: "null"},
        |  frameId=$frameId,
        |  pos=(${framePosition.x},${framePosition.y}),
        |  rot=${framePosition.rotate}°,
        |  scale=${framePosition.scale}x,
        |  opacity=${framePosition.opacity}%
        |)
    """.trimMargin().replace("\n", "")
    }
}
