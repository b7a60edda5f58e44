/*
 * Font entry with download state; the transient flags stay out of Java serialization.
 */
package com.lorreto.instantcamera.data.bean

import java.io.Serializable

data class FontInfo(
    val id: Long = 0,
    val fontName: String = "",
    val url: String = "",
    @Transient var localPath: String? = null,
    @Transient var isDownloading: Boolean = false,
    @Transient var isQueued: Boolean = false
) : Serializable {
    /**
     * False for a null or empty localPath.
     */
    val isDownloaded: Boolean get() = !localPath.isNullOrEmpty()
}
