package com.lorreto.modulecommon.model

/**
 * 接触上报数据模型
 * 
 * @param fileName 文件名
 * @param isVideo 是否为视频
 * @param timestamp 时间戳
 */
data class TouchReportData(
    val fileName: String,
    val isVideo: Boolean,
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * 获取显示名称（去掉扩展名）
     */
    fun getDisplayName(): String {
        // An index of -1 returns the whole name. An index of 0 returns an empty string.
        val dotIndex = fileName.lastIndexOf('.')
        return if (dotIndex != -1) {
            fileName.substring(0, dotIndex)
        } else {
            fileName
        }
    }
    
    /**
     * 获取文件扩展名
     */
    fun getExtension(): String {
        return fileName.substringAfterLast('.', "")
    }
}
