/*
 * Null becomes empty, then whitespace and then quotes are trimmed, so ' "Cam" ' gives Cam.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.realConnectDevice]：规范化 WiFi SSID。 */
internal object RealConnectNormalizer : (String?) -> String {
    override fun invoke(ssid: String?): String = ssid.orEmpty().trim().trim('"')
}
