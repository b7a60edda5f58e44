package com.lorreto.modulecommon.model

/**
 * Every field defaults to null, so any of them, including isForce and versionCode, can be null and
 * needs a null check.
 */
data class AppVersion(
    val id: Int? = null,             // ID
    val appName: String? = null,     // 应用名称
    val isForce: Boolean? = null,    // 是否强制更新
    val versionName: String? = null, // 版本名称
    val versionCode: Int? = null,    // 版本号
    val platform: String? = null,    // 平台
    val downloadUrl: String? = null, // 下载链接
    val h5AppUrl: String? = null,   // H5页面URL
    val updated: String? = null,     // 更新时间
    val desc4Web: String? = null,    // 网页版描述
    val bytesSize: Int? = null,         // 文件大小（字节）
    val size: String? = null,    // 格式化后的大小
    val desc4App: List<String>? = null // APP版本描述列表
)
