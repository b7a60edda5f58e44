/*
 * Describes one firmware release; every field is nullable with a null default, so an instance can
 * be built from partial data.
 */
package com.lorreto.modulecommon.model.core

import java.io.Serializable

data class FirmwareInfo(
    val id: Long? = null,
    val category: String? = null,
    val equipmentName: String? = null,
    val versionCode: Long? = null,
    val versionName: String? = null,//固件版本名称
    val downloadUrl: String? = null,
    val desc4Web: String? = null,
    val bytesSize: Long? = null,
    val isForce:Boolean? = null,
    val size: String? = null,
    val desc4App: List<String>? = null,
) : Serializable
