package com.lorreto.modulecommon.model

import java.io.Serializable

/**
 * 功能描述：打印数据
 */
data class MediaRawData(
    val id: Long,
    val displayName: String,
    val dateModified: Long,
    var thumbPath: String,
    var isChecked: Boolean,
    var isVideo: Boolean=false,
    var originalPicPath: String? = null,
    var videoPath: String = "",
    val duration: Long=0,
    var printNumber: Int = 1,
    var backupOriginalPicPath: String? = null,
    var splitImagePaths: ArrayList<String> = ArrayList(),
    var splitLongImagePath: String? = null,
    var printPicPath: String? = null
) : Serializable
