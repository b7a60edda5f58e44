/*
 * Holds one LUT filter's identity, download state and file locations, and looks for its file in
 * the filter directory. The cache check also stores any found path in lutFileLocalPath, and
 * toString runs that check, so printing an instance can change it.
 */
package com.lorreto.modulecommon.model.core

import com.lorreto.modulecommon.utils.FileUtils
import java.io.File
import java.io.Serializable

data class FilterOperation(
    var localId: Long,
    var lutName: String,
    var lutId: Long = -1,
    var lutFileName: String? = null,
    val resId: Int = 0,
    var lutImgUrl: String? = null,
    var lutFileUrl: String? = null,
    var lutFileLocalPath: String? = null,
    var isDownloading: Boolean = false,
    var downloadProgress: Int = 0
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }

    fun getLocalPath(): String? {
        return lutFileName?.let {
            val file = File(FileUtils.getDirFilterPath(), it)
            if (file.exists()) {
                file.absolutePath
            } else {
                null
            }
        }
    }

    fun isCached(): Boolean {
        // A missing file returns false but leaves any earlier lutFileLocalPath unchanged.
        return getLocalPath()?.let {
            lutFileLocalPath = it
            return true
        } ?: false
    }

    override fun toString(): String {
        val cacheStatus = if (isCached()) "true" else "false"
        // Shows at most the first ten characters, and a null path prints as null.
        val path = lutFileLocalPath?.take(10)
        return "FilterOperation(id=$localId, name='$lutName', cached=$cacheStatus, path=$path...)"
    }

}
