package com.lorreto.instantcamera.utils.camera_local_filter

import com.lorreto.modulecommon.model.EmbeddedFilterType

/**
 * The built-in filters' tables, indexed by EmbeddedFilterType.id: a 256-entry curve per channel (BV, GV, RV) and
 * IMG_POSE_PARA = [B, G, R scale, saturation, value, image weight, zs weight]. The tuned curves are not in the tree:
 * each filter has the identity curve and neutral parameters (no saturation, value or zs overlay change).
 */
object LocalFilterConstant {
    private val count = EmbeddedFilterType.values().size
    private fun identity() = IntArray(256) { it }

    val BV: Array<IntArray> = Array(count) { identity() }
    val GV: Array<IntArray> = Array(count) { identity() }
    val RV: Array<IntArray> = Array(count) { identity() }
    val IMG_POSE_PARA: Array<DoubleArray> = Array(count) { doubleArrayOf(1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.0) }
}
