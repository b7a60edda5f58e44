/*
 * Holds app version metadata in a mutable data class whose fields all have defaults, so it can be
 * built empty; release details nest in ReleaseDesc.
 */
package com.lorreto.instantcamera.data.bean

data class AppVersionInfo(
    var appName: String? = null,
    var downloadURL: String? = null,
    var versioncode: Int = 0,
    var version: String? = null,
    var platform: String? = null,
    var created: String? = null,
    var updated: String? = null,
    var releaseDesc: ReleaseDesc? = null
) {
    data class ReleaseDesc(
        var size: String? = null,
        var new_feature: String? = null,
        var newFeatureEn: String? = null
    )
}
