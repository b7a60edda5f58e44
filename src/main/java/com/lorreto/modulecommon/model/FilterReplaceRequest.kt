/*
 * Describes swapping a named filter for a local file. Construction throws IllegalArgumentException
 * unless the file exists and its last extension is cube in any letter case, so "a.CUBE" passes and
 * "a.cube.bak" fails.
 */
package com.lorreto.modulecommon.model

import java.io.File

data class FilterReplaceRequest(
    val newFilterName: String,
    val oldFilterName: String,
    val filterFile: File
) {
    init {
        require(filterFile.exists()) { "滤镜文件不存在" }
        val extension = filterFile.extension
        require(extension.lowercase() == "cube") { "仅支持.cube格式滤镜文件" }
    }
}
