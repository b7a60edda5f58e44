package com.lorreto.instantcamera.data.bean

/**
 * 耗材配置文件数据类
 * @param type 配置类型
 * @param name 配置名称
 * @param url 配置文件下载链接
 * @param md5 配置文件的MD5值
 */
data class ConsumableFile(
    val type: String,
    val name: String,
    val url: String,
    val md5: String
)
