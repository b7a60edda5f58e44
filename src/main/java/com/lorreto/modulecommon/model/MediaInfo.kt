/*
 * Describes one media item; isVideo is recomputed on each read and is true only when extension
 * equals 5.
 */
package com.lorreto.modulecommon.model

data class MediaInfo(
    val name: String,
    val extension: Int,
    val fullName: String
) {
    val isVideo: Boolean
        get() = extension == 5
}
